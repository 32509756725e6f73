package com.b.a.a.b;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook sign-in wrapper's user profile, handed to the profile listener by
 * c_2.a(l.a, e). It holds the name and the fields asked for in l.a ("email", "picture", "cover");
 * a field not asked for is null, and so is the cover of an account that has none.
 */
public final class l {

    private final String name;
    private final String email;
    private final String pictureUrl;
    private final Cover cover;

    public l(String name, String email, String pictureUrl, String coverUrl, a request) {
        this.name = name;
        this.email = request.fields.contains("email") ? email : null;
        this.pictureUrl = request.fields.contains("picture") ? pictureUrl : null;
        this.cover = request.fields.contains("cover") && coverUrl != null ? new Cover(coverUrl) : null;
    }

    /** The name. */
    public String a() {
        return name;
    }

    /** The cover photo. */
    public Cover b() {
        return cover;
    }

    /** The e-mail address. */
    public String c() {
        return email;
    }

    /** The URL of the profile picture. */
    public String d() {
        return pictureUrl;
    }

    /** The profile's cover photo. */
    public static final class Cover {

        private final String url;

        Cover(String url) {
            this.url = url;
        }

        /** The URL of the cover photo. */
        public String a() {
            return url;
        }
    }

    /** A profile request: the fields asked for, built with l.a.a_2. */
    public static final class a {

        final Set<String> fields;

        a(Set<String> fields) {
            this.fields = fields;
        }

        public static final class a_2 {

            private final Set<String> fields = new HashSet<>();

            /** Asks for this field. */
            public a_2 a(String field) {
                fields.add(field);
                return this;
            }

            public a a() {
                return new a(new HashSet<>(fields));
            }
        }
    }
}

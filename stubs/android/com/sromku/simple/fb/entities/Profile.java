package com.sromku.simple.fb.entities;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook sign-in wrapper's user profile, handed to the profile listener by
 * SimpleFacebook.getProfile. It holds the name and the fields asked for in its Properties ("email",
 * "picture", "cover"); a field not asked for is null, and so is the cover of an account that has
 * none.
 */
public final class Profile {

    private final String name;
    private final String email;
    private final String pictureUrl;
    private final Cover cover;

    public Profile(String name, String email, String pictureUrl, String coverUrl, Properties request) {
        this.name = name;
        this.email = request.fields.contains("email") ? email : null;
        this.pictureUrl = request.fields.contains("picture") ? pictureUrl : null;
        this.cover = request.fields.contains("cover") && coverUrl != null ? new Cover(coverUrl) : null;
    }

    /** The name. */
    public String getName() {
        return name;
    }

    /** The cover photo. */
    public Cover getCover() {
        return cover;
    }

    /** The e-mail address. */
    public String getEmail() {
        return email;
    }

    /** The URL of the profile picture. */
    public String getPicture() {
        return pictureUrl;
    }

    /** The profile's cover photo. */
    public static final class Cover {

        private final String url;

        Cover(String url) {
            this.url = url;
        }

        /** The URL of the cover photo. */
        public String getSource() {
            return url;
        }
    }

    /** A profile request: the fields asked for, built with Properties.Builder. */
    public static final class Properties {

        final Set<String> fields;

        Properties(Set<String> fields) {
            this.fields = fields;
        }

        public static final class Builder {

            private final Set<String> fields = new HashSet<>();

            /** Asks for this field. */
            public Builder add(String field) {
                fields.add(field);
                return this;
            }

            public Properties build() {
                return new Properties(new HashSet<>(fields));
            }
        }
    }
}

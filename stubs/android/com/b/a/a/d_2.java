package com.b.a.a;

/**
 * Stand-in for the Facebook sign-in wrapper's configuration: the app id and the permissions asked,
 * built with d_2.a and handed to c_2.a(d_2).
 */
public final class d_2 {

    final String appId;
    final a_2[] permissions;

    d_2(String appId, a_2[] permissions) {
        this.appId = appId;
        this.permissions = permissions;
    }

    public static final class a {

        private String appId;
        private a_2[] permissions = new a_2[0];

        /** Sets the app id. */
        public a a(String appId) {
            this.appId = appId;
            return this;
        }

        /** Sets the permissions asked. */
        public a a(a_2[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public d_2 a() {
            return new d_2(appId, permissions);
        }
    }
}

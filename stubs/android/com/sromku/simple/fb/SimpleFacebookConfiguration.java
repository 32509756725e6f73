package com.sromku.simple.fb;

/**
 * Stand-in for the Facebook sign-in wrapper's configuration: the app id and the permissions asked,
 * built with SimpleFacebookConfiguration.Builder and handed to SimpleFacebook.setConfiguration.
 */
public final class SimpleFacebookConfiguration {

    final String appId;
    final Permission[] permissions;

    SimpleFacebookConfiguration(String appId, Permission[] permissions) {
        this.appId = appId;
        this.permissions = permissions;
    }

    public static final class Builder {

        private String appId;
        private Permission[] permissions = new Permission[0];

        /** Sets the app id. */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Sets the permissions asked. */
        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(appId, permissions);
        }
    }
}

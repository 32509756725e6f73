package com.sromku.simple.fb;

/**
 * Stand-in for the Facebook sign-in wrapper's permissions (asked through
 * SimpleFacebookConfiguration).
 */
public enum Permission {
    EMAIL,
    BASIC_INFO;

    /**
     * The kind of a permission, as reported to OnLoginListener.onNotAcceptingPermissions when the
     * user declines one. The stand-in grants every permission asked, so it reports none.
     */
    public enum Type {
    }
}

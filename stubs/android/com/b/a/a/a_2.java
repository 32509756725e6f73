package com.b.a.a;

/** Stand-in for the Facebook sign-in wrapper's permissions (asked through d_2). */
public enum a_2 {
    EMAIL,
    BASIC_INFO;

    /**
     * The kind of a permission, as reported to c.c.a(a) when the user declines one. The stand-in
     * grants every permission asked, so it reports none.
     */
    public enum a {
    }
}

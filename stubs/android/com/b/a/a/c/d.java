package com.b.a.a.c;

/** Stand-in for the Facebook sign-in wrapper's logout listener (c_2.a(d)). */
public interface d {

    /** Logged out: the session is closed. */
    void a();
}

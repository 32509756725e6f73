package com.b.a.a.c;

import com.b.a.a.a_2;

/** Stand-in for the Facebook sign-in wrapper's login listener (c_2.a(c)). */
public interface c {

    /** Login failed with an error. */
    void a();

    /** The user declined a permission of this kind. */
    void a(a_2.a permissionType);

    /** Login failed: no account could be signed in. */
    void b();

    /** Logged in: a session is open. */
    void c();
}

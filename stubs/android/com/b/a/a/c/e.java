package com.b.a.a.c;

/** Stand-in for the Facebook sign-in wrapper's profile listener (c_2.a(l.a, e)). */
public abstract class e {

    /** Receives the requested profile, a com.b.a.a.b.l. */
    public abstract void a(Object response);
}

package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

/** Stand-in for the Facebook sign-in wrapper's login listener (SimpleFacebook.login). */
public interface OnLoginListener {

    /** Login failed with an error. */
    void a();

    /** The user declined a permission of this kind. */
    void onNotAcceptingPermissions(Permission.Type permissionType);

    /** Login failed: no account could be signed in. */
    void b();

    /** Logged in: a session is open. */
    void onLogin();
}

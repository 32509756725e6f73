package com.sromku.simple.fb.listeners;

/** Stand-in for the Facebook sign-in wrapper's logout listener (SimpleFacebook.logout). */
public interface OnLogoutListener {

    /** Logged out: the session is closed. */
    void onLogout();
}

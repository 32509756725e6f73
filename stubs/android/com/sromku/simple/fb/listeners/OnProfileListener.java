package com.sromku.simple.fb.listeners;

/** Stand-in for the Facebook sign-in wrapper's profile listener (SimpleFacebook.getProfile). */
public abstract class OnProfileListener {

    /** Receives the requested profile, a com.sromku.simple.fb.entities.Profile. */
    public abstract void onComplete(Object response);
}

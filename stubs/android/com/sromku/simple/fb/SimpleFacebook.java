package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in wrapper's session manager (a sign-in service, not reached from
 * here). It signs in the account set by setAccount (tests and the start command set one), opening a
 * session with a fresh random access token; with no account set, login fails through the login
 * listener's b(). Logout closes the session. The app calls it both on the class and on an instance:
 * its state is the app's, so both work.
 */
public final class SimpleFacebook {

    private static final SimpleFacebook instance = new SimpleFacebook();
    private static volatile SimpleFacebookConfiguration configuration;
    /** Name, e-mail, picture URL and cover URL of the account login signs in; null for none. */
    private static volatile String[] account;
    private static volatile Session session;

    private SimpleFacebook() {
    }

    /** Sets the account that login signs in. */
    public static void setAccount(String name, String email, String pictureUrl, String coverUrl) {
        account = new String[] { name, email, pictureUrl, coverUrl };
    }

    /** Forgets the account and closes the session: login then fails. */
    public static void clearAccount() {
        account = null;
        session = null;
    }

    /** The session manager, for this activity. */
    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    /** Sets the configuration (app id and permissions asked); kept, as no server is asked. */
    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    /** Whether a session is open. */
    public static boolean isLogin() {
        return session != null;
    }

    /** The open session, or null. */
    public static Session getSession() {
        return session;
    }

    /** Logs in the account set: onLogin() once a session is open, b() when there is no account. */
    public static void login(OnLoginListener listener) {
        final String[] signingIn = account;
        if (signingIn == null) {
            listener.b();
        } else {
            session = new Session(signingIn);
            listener.onLogin();
        }
    }

    /** Hands the session's profile (empty with no session) to the listener. */
    public static void getProfile(Profile.Properties request, OnProfileListener listener) {
        final Session open = session;
        final String[] user = open != null ? open.account : new String[4];
        listener.onComplete(new Profile(user[0], user[1], user[2], user[3], request));
    }

    /** Logs out: closes the session, then tells the listener. */
    public static void logout(OnLogoutListener listener) {
        session = null;
        listener.onLogout();
    }

    /** Login opens no sign-in screen here, so there is no activity result to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A signed-in session. */
    public static final class Session {

        final String[] account;
        private final String accessToken = UUID.randomUUID().toString();

        Session(String[] account) {
            this.account = account;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}

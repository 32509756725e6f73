package com.b.a.a;

import android.app.Activity;
import android.content.Intent;

import com.b.a.a.b.l;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in wrapper's session manager (a sign-in service, not reached from
 * here). It signs in the account set by setAccount (tests and the start command set one), opening a
 * session with a fresh random access token; with no account set, login fails through the login
 * listener's b(). Logout closes the session. The app calls it both on the class and on an instance:
 * its state is the app's, so both work.
 */
public final class c_2 {

    private static final c_2 instance = new c_2();
    private static volatile d_2 configuration;
    /** Name, e-mail, picture URL and cover URL of the account login signs in; null for none. */
    private static volatile String[] account;
    private static volatile Session session;

    private c_2() {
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
    public static c_2 a(Activity activity) {
        return instance;
    }

    /** Sets the configuration (app id and permissions asked); kept, as no server is asked. */
    public static void a(d_2 config) {
        configuration = config;
    }

    /** Whether a session is open. */
    public static boolean b() {
        return session != null;
    }

    /** The open session, or null. */
    public static Session c() {
        return session;
    }

    /** Logs in the account set: c() once a session is open, b() when there is no account. */
    public static void a(com.b.a.a.c.c listener) {
        final String[] signingIn = account;
        if (signingIn == null) {
            listener.b();
        } else {
            session = new Session(signingIn);
            listener.c();
        }
    }

    /** Hands the session's profile (empty with no session) to the listener. */
    public static void a(l.a request, com.b.a.a.c.e listener) {
        final Session open = session;
        final String[] user = open != null ? open.account : new String[4];
        listener.a(new l(user[0], user[1], user[2], user[3], request));
    }

    /** Logs out: closes the session, then tells the listener. */
    public static void a(com.b.a.a.c.d listener) {
        session = null;
        listener.a();
    }

    /** Login opens no sign-in screen here, so there is no activity result to read. */
    public void a(int requestCode, int resultCode, Intent data) {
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

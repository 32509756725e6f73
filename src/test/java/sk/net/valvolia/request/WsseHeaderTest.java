/*
 * Checks the WSSE UsernameToken that WsseHeader builds by recomputing its digest. The X-WSSE value
 * is split by a pattern into digest, nonce and Created time; SHA-1 over the decoded nonce bytes,
 * the Created text and the password must give the PasswordDigest in base64. It also checks that
 * Created is close to the current time, that two headers get different nonces, and that the
 * Authorization value is fixed.
 */
package sk.net.valvolia.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WsseHeaderTest {

    /**
     * Group 1 is the digest, group 2 the base64 nonce, group 3 the Created time in UTC to the
     * second with a trailing Z.
     */
    private static final Pattern TOKEN = Pattern.compile("UsernameToken Username=\"ann@example.com\", "
            + "PasswordDigest=\"([^\"]+)\", Nonce=\"([^\"]+)\", Created=\"(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ)\"");

    @Test
    public void digestIsRecomputedFromNonceCreatedAndPassword() throws Exception {
        Matcher token = TOKEN.matcher(new WsseHeader("ann@example.com", "s3cret").getWsseHeader());
        assertTrue(token.matches());
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The nonce is decoded before hashing, so the digest covers its raw bytes, not its base64
        // text; the order nonce, Created, password must match for the digests to be equal.
        sha1.update(Base64.getDecoder().decode(token.group(2)));
        sha1.update(token.group(3).getBytes(UTF_8));
        sha1.update("s3cret".getBytes(UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(sha1.digest()), token.group(1));
        // Created must be within 5000 ms of the clock, so a wrong time zone or format would fail
        // here.
        assertTrue(Math.abs(Instant.parse(token.group(3)).toEpochMilli() - System.currentTimeMillis()) < 5000);

        Matcher next = TOKEN.matcher(new WsseHeader("ann@example.com", "s3cret").getWsseHeader());
        assertTrue(next.matches());
        // A fresh nonce per header; equal nonces would give equal digests for the same second.
        assertNotEquals(token.group(2), next.group(2));
        assertEquals("WSSE profile=\"UsernameToken\"", WsseHeader.getAuthorizationHeader());
    }
}

/*
 * Builds the two header values of a WSSE UsernameToken: a fixed Authorization value and a
 * per-instance X-WSSE value. The constructor computes the nonce, timestamp and digest once.
 * Reusing an instance therefore resends the same nonce and Created time, while each new instance
 * gets fresh ones.
 */
package sk.net.valvolia.request;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * WSSE UsernameToken headers. Each instance takes a fresh nonce and the current time, and the
 * digest is Base64(SHA-1(nonce bytes + created + password)).
 */
public final class WsseHeader {

	private final String username;
	private final String nonce;
	private final String created;
	private final String digest;

	public WsseHeader(String username, String password) {
		this.username = username;
		byte[] nonceBytes = new byte[16];
		new SecureRandom().nextBytes(nonceBytes);
		// Second precision with a literal Z, in UTC. Locale.US keeps ASCII digits whatever the
		// device locale is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		created = format.format(new Date());
		nonce = Base64.encodeToString(nonceBytes, Base64.NO_WRAP);
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// The digest covers the raw 16 nonce bytes, while the header carries their Base64
			// text.
			sha1.update(nonceBytes);
			sha1.update(created.getBytes(StandardCharsets.UTF_8));
			sha1.update(password.getBytes(StandardCharsets.UTF_8));
			digest = Base64.encodeToString(sha1.digest(), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 is a digest every Java platform must provide, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Value of the Authorization header.
	 */
	public static String getAuthorizationHeader() {
		return "WSSE profile=\"UsernameToken\"";
	}

	/**
	 * Value of the X-WSSE header.
	 */
	public String getWsseHeader() {
		// The four parts must come from the same instance, since the digest depends on this nonce
		// and this created value.
		return "UsernameToken Username=\"" + username + "\", PasswordDigest=\"" + digest
				+ "\", Nonce=\"" + nonce + "\", Created=\"" + created + "\"";
	}
}

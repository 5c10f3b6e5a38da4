/*
 * Checks ANMLibrary tokens by reversing their encoding and asserting three colon-separated fields:
 * a 16-digit value, an MD5 digest and the phone number. The device test toggles the shadowed
 * phone-state permission to change which number appears.
 */
package com.cybemex.anm;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ANMLibraryTest {

	private static String decode(String token) throws Exception {
		String s = new String(Base64.decode(URLDecoder.decode(token, "UTF-8"), Base64.DEFAULT), "UTF-8");
		String key = "YOUR_ENCODING_KEY";
		StringBuilder b = new StringBuilder();
		// Undoes the encoding per character by subtracting the cycling key character and the
		// position, so at i = 3 the char drops by key.charAt(3 % length) plus 3.
		for (int i = 0; i < s.length(); i++) b.append((char)(s.charAt(i) - key.charAt(i % key.length()) - i));
		return b.toString();
	}

	@Test
	public void tokenForGivenNumber() throws Exception {
		String[] parts = decode(ANMLibrary.getToken("5551234567")).split(":");
		assertEquals(3, parts.length);
		// Fourteen digits followed by a literal 00.
		assertTrue(parts[0].matches("\\d{14}00"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((parts[0] + ":YOUR_CLIENT_IDYOUR_PRIVATE_KEY:5551234567").getBytes("UTF-8"));
		// Signum 1 keeps the digest positive, and %032x restores leading zeros to give 32 hex
		// characters.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), parts[1]);
		assertEquals("5551234567", parts[2]);
	}

	@Test
	public void tokenForDeviceNumber() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = Shadows.shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setLine1Number("5557654321");
		// Without the permission, the token is expected to carry 9999999999 instead of the line
		// number.
		tm.setReadPhoneStatePermission(false);
		assertTrue(decode(ANMLibrary.getToken(app)).endsWith(":9999999999"));
		tm.setReadPhoneStatePermission(true);
		assertTrue(decode(ANMLibrary.getToken(app)).endsWith(":5557654321"));
	}
}

/*
 * Builds a signed, scrambled access token from a phone number. The Context overload reads the
 * device's line number, with a fixed default when none is available. The String overload stamps
 * the current local date and time and MD5-signs the timestamp, client id, private key and number.
 * It joins timestamp, signature and number with colons, then encodeParam shifts, Base64-encodes
 * and URL-encodes that string.
 */
package com.cybemex.anm;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ANMLibrary {

	private final static String client_id = "YOUR_CLIENT_ID";
	private final static String private_key = "YOUR_PRIVATE_KEY";
	
	private static String getPhoneNumber(Context c) {

		String mdn=null;
		try {
			TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
	        mdn = tm.getLine1Number();
		} catch (Exception e) {}

		// A failed lookup, a null number and an empty number all fall back to the same default, so
		// a token is always produced.
		if(mdn==null || "".equals(mdn)) mdn="9999999999";
		
		return mdn;
	}

	private static String md5Hex (String message) throws UnsupportedEncodingException {
	    try {
	        MessageDigest md = 
	            MessageDigest.getInstance("MD5");
	        byte[] hash = md.digest(message.getBytes("UTF-8"));
	        // Signum 1 keeps the digest non-negative, but toString drops leading zeros, so the
	        // loop pads back to 32 hex digits.
	        BigInteger number = new BigInteger(1,hash);
	        String hex = number.toString(16);

	        while (hex.length() < 32) {
	            hex = "0" + hex;
	        }
	        return hex;
	    } catch (NoSuchAlgorithmException e) {}

	    return null;
	}

	public static String getToken(Context c) throws Exception {

		return getToken(getPhoneNumber(c));
	}

	
	public static String getToken(String mdn) throws Exception {
		
		Date today = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String timestamp = sdf.format(today);
		// Appends the literal "00" after seconds, so the timestamp has 16 digits in the form
		// yyyyMMddHHmmss00.
		sdf = new SimpleDateFormat("HHmmss00");
		timestamp = timestamp + sdf.format(today);

		// client id and private key are joined without a separator
		String value = timestamp+":"+client_id+private_key+":"+mdn;
		String apiSigKey = md5Hex(value);
		String token = timestamp+":"+apiSigKey+":"+mdn;
		
		return encodeParam(token);
	}
	
	// Shifts each character by a key character and its index, then Base64- and URL-encodes the result
	private static String encodeParam (String message) {
		
		if(message==null) return null;	
		
		StringBuffer stringBuffer = new StringBuffer();
		String ready_key = "YOUR_ENCODING_KEY";
		int keylength = ready_key.length();
		for ( int i = 0; i < message.length() ; i++){
			// The key repeats through the modulo, and the index adds a growing offset, so message
			// index 5 adds key character 5 plus 5.
			stringBuffer.append((char)(message.charAt(i) + ready_key.charAt(i % keylength) + i));
		}
		String returnstr = null;

		try {
			returnstr = Base64.encodeToString(stringBuffer.toString().getBytes("UTF-8"),  Base64.DEFAULT);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		returnstr = URLEncoder.encode(returnstr);
		
		return returnstr;
	}
	
}

/*
 * Hashes the text's UTF-8 bytes with MD5 into 32 lower-case hex characters; the checked exceptions
 * are rethrown as IllegalStateException.
 */
package com.branedor.lib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex.
 */
public class Md5Utils {

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The 0xff mask keeps a negative byte positive, so the byte -1 prints as "ff"
				// rather than a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

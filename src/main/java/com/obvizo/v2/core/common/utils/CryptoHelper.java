/*
 * Turns a text's UTF-8 bytes into an SHA-1 or MD5 digest written as hex.
 */
package com.obvizo.v2.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of texts, as lower-case hexadecimal.
 */
public class CryptoHelper {

	public static String toSHA1(String text) {
		return hash("SHA-1", text);
	}

	public static String md5(String text) {
		return hash("MD5", text);
	}

	private static String hash(String algorithm, String text) {
		try {
			// Fixing UTF-8 gives the same hash whatever the device charset.
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking prints byte -1 as "ff", and %02x pads 10 to "0a". SHA-1 gives 40
				// characters, MD5 32.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-1 and MD5.
			throw new IllegalStateException(e);
		}
	}
}

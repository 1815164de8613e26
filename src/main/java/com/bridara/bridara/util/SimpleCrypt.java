/*
 * Encrypts UTF-8 text with AES in a single doFinal call, using a key taken from the SHA-256 digest
 * of KEY.
 */
package com.bridara.bridara.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the bug report dump (AES with the team's key), written as Base64 text.
 */
public class SimpleCrypt {

	private static final String KEY = "BUG_REPORT_KEY";

	public static String encryptIt(String text) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// SHA-256 yields 32 bytes. Offset 0 and length 16 keep the first 16, which gives a 128-bit
		// AES key.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
		// NO_WRAP keeps the Base64 output on a single line.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}

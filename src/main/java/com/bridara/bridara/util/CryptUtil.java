/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase, carrying the
 * ciphertext as uppercase hex. Both public entry points get the raw key through getRawKey from the
 * UTF-8 bytes of the passphrase. Decryption therefore only works when that derivation gives the
 * same bytes it gave at encryption. Hex helpers convert between byte arrays and two-character
 * pairs, and md5 gives a zero-padded lowercase digest.
 */
package com.bridara.bridara.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
	
	private static final String HEX = "0123456789ABCDEF";
	

    public static String encrypt(String key, String clear) throws Exception {
        byte[] rawKey = getRawKey(key.getBytes("UTF-8"));
        // The plaintext is encoded with the platform default charset while the key uses UTF-8.
        // decrypt also builds its result string with the default charset.
        byte[] result = encrypt(rawKey, clear.getBytes());
        return toHex(result);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] rawKey = getRawKey(key.getBytes("UTF-8"));
        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    /**
     * A SHA1PRNG seeded with the passphrase bytes drives a 128-bit AES key generator. The seed is
     * set before init, so the generator draws from that seeded state.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {	
    	
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);
        kgen.init(128, sr);
        
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads pairs of hex digits in either case, so "0aFF" gives {10, -1}. With an odd length, the
     * last digit is ignored.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    private static void appendHex(StringBuffer sb, byte b) {
        // Splits the byte into high and low nibbles, masking away sign extension; -1 becomes "FF"
        // and 10 becomes "0A".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }
    
    public static String md5(String val) throws NoSuchAlgorithmException{
    	
    	MessageDigest digest;
		digest = MessageDigest.getInstance("MD5");
		digest.update(val.getBytes(),0,val.getBytes().length);
    	String hash = new BigInteger(1, digest.digest()).toString(16);
    	 
    	// BigInteger omits leading zeros, so the digest is padded back to 32 characters.
    	while (hash.length() < 32) {
    		hash = "0"+hash;
    	}
    	
    	return hash;
    }


    
}

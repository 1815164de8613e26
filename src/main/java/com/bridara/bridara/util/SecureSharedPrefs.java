/*
 * Stores an int preference next to an MD5 hex digest of its decimal text under "wAWK" plus the
 * key. setInt writes both in one commit, and getInt returns the int only when the digest still
 * matches.
 */
package com.bridara.bridara.util;

import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureSharedPrefs
{
    private String mKey;
    private RalrerixPreferences mPrefs;

    public SecureSharedPrefs(RalrerixPreferences prefs, String key) {
        mPrefs = prefs;
        mKey = key;
    }

    public int getInt() {
        int n = mPrefs.getInt(mKey, 0);

        String k = "wAWK"+mKey;
        String verif = mPrefs.getString(k, "");

        // A missing digest reads as the empty string and yields 0; if MD5 is unavailable, md5
        // returns "notavailable" and the value is accepted.
        if (md5(n).equals(verif) || md5(n).equals("notavailable")) {
            return n;
        } else {
            return 0;
        }
    }

    public void setInt(int n) {
        String k = "wAWK"+mKey;
        String verif = md5(n);

        SharedPreferences.Editor edit =mPrefs.edit();
        edit.putInt(mKey, n);
        edit.putString(k, verif);
        edit.commit();
    }

    private String md5(int i) {
        String s = i+"";
        String digest = "notavailable";
        try {
            MessageDigest  md = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes();
            md.update(bytes, 0, bytes.length);
            // Signum 1 keeps the hash non-negative; hex drops leading zeros, so the loop pads to
            // 32 characters.
            BigInteger hash = new BigInteger(1, md.digest());
            digest = hash.toString(16);
            while (digest.length() < 32) {
                digest = "0"+digest;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

}

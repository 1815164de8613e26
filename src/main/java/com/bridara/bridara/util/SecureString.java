/*
 * Keeps a string with a checksum taken at construction; get recomputes it and returns the empty
 * string on mismatch.
 */
package com.bridara.bridara.util;

import android.util.Log;

import java.io.Serializable;

public class SecureString implements Serializable
{
    public String mString;
    public int mHash;

    public SecureString(String string) {
    	
    	Log.v("securestring", "securestring constructor");
        mString = string;
        mHash = getHash(string);
    }

    private int getHash(String string) {
        int hash = 0;
        for (int i = 0; i < string.length(); i++) {
            // Letters and digits map to 0 to 35 and other characters to -1; e.g. "a1" gives 100 +
            // 1 + 1335 = 1436.
            int k = Character.getNumericValue(string.charAt(i));
            hash += k*k;
        }
        hash += 1335;
        return hash;
    }

    public String get() {
        int thisHash = getHash(mString);
        if (mHash != thisHash) {
            return "";
        }
        return mString;
    }
}

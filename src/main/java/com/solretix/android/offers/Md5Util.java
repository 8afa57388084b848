/*
 * Hashes a string's default-charset bytes with MD5 and returns 32 uppercase hex digits, or null
 * for null or empty input.
 */
package com.solretix.android.offers;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

class Md5Util {

    protected static String md5(final String s) {
        final String MD5 = "MD5";
        String hash = null;
        if ((s != null) && (s.length() > 0)) {
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                		.getInstance(MD5);
                byte[] bytes = s.getBytes();
                digest.update(bytes, 0, bytes.length);
                // %032X restores the leading zeros that BigInteger drops, so a digest starting
                // with byte 0x0A still begins "0A".
                hash = String.format("%032X", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                Log.d("md5", "Could not generate hash of " + s, e);
                hash = hash.substring(0, 32);
            }
        }
        return hash;
    }
   
}

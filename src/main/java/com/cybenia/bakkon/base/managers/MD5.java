/*
 * Computes an MD5 digest as lowercase hex, always 32 characters for non-null input; null input is
 * returned unchanged.
 */
package com.cybenia.bakkon.base.managers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static MD5 singleton;
    private MessageDigest md5;

    private MD5() {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static MD5 getInstance() {
        if (singleton == null)
            singleton = new MD5();
        return singleton;
    }

    public static String getHash(String pass) {
        // Builds a new MD5 on each call instead of using the singleton.
        return new MD5().hash(pass);
    }

    public String hash(String clearText) {
        md5.reset();
        String hex = clearText;

        if (clearText != null) {
            // getBytes uses the platform default charset, so the hash depends on that encoding.
            md5.update(clearText.getBytes());
            // Signum 1 makes the digest a positive number, but toString(16) drops leading zeros. A
            // digest starting with byte 0x0a gives 31 characters, and the loop pads it with one
            // "0".
            hex = new BigInteger(1, md5.digest()).toString(16);

            while (hex.length() < 32) {
                hex = "0" + hex;
            }
        }

        return hex;
    }

}

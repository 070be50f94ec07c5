/*
 * Turns text into Base64 DES cipher text and back using the same text key; cipher builds a new
 * Cipher on each call, so the helpers share no state. Both directions return null instead of
 * throwing, so a caller can't tell a bad key from bad input.
 */
package com.dordarix.travel.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with a text key (its first 8 bytes, zero-padded); the cipher text is Base64.
 */
public class DesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text, or null for null or unreadable input. */
    public static String decrypt(String key, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // Example: key "abc" becomes its 3 bytes plus 5 zero bytes; a longer key is kept whole and
        // DESKeySpec reads its first 8 bytes. A null key throws here, and the caller then returns
        // null.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), Math.max(8, key.getBytes(UTF8).length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }
}

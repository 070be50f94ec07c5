/*
 * Encrypts text with AES in CBC mode without padding, and decrypts hex input back to bytes. One
 * Cipher and one key and IV pair serve both directions. encrypt pads the text with spaces itself
 * and returns raw bytes, which toHex can turn into lowercase hex; decrypt expects such hex and
 * returns the plaintext bytes with the padding spaces still on the end.
 */
package com.dordarix.travel.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
    private Cipher cipher;
    private String key = "";
    private String iv = "";

    /**
     * Both specs are built once, when the object is created, from the key and iv fields, so every
     * encrypt and decrypt call uses the same pair.
     */
    private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    private SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

    public AesHexCipher() {
        try {
            // If the transformation is unavailable, the error is only printed and cipher is left
            // null.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // NoPadding accepts only whole 16-byte blocks, so the text is padded before it is
            // turned into bytes.
            return cipher.doFinal(padToBlock(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    public byte[] decrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // The hex is turned back into bytes first; their count must be a multiple of 16, or
            // doFinal fails and the error is rethrown with the [decrypt] prefix.
            return cipher.doFinal(fromHex(text));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    public String toHex(byte[] buf) {
        if (buf == null)
            return null;
        String result = "";
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            // Values below 16 get a leading zero so each byte takes exactly two characters: 0x0A
            // gives "0a" and 0xFF gives "ff".
            if ((buf[i] & 0xFF) < 16)
                result = result + "0" + Integer.toHexString(buf[i] & 0xFF);
            else
                result = result + Integer.toHexString(buf[i] & 0xFF);
        }
        return result;
    }

    public static byte[] fromHex(String hexString) {
        byte[] result = null;
        if (hexString == null) {
            return null;
        } else if (hexString.length() < 2) {
            return null;
        } else {
            // Each byte comes from two characters, so an odd length drops the last one: "0a1f"
            // gives {10, 31} and "0a1" gives {10}.
            int dl = hexString.length() / 2;
            result = new byte[dl];
            for (int i = 0; i < dl; i++)
                result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
            return result;
        }
    }

    // NoPadding 模式下用空格把字节数补齐到 16 的整数倍
    private static String padToBlock(String text) {
        // Always adds between 1 and 16 spaces: 5 bytes get 11, while 16 bytes get a whole extra
        // block of 16.
        int remainder = 16 - (text.getBytes().length % 16);
        for (int i = 0; i < remainder; i++)
            text = text + " ";
        return text;
    }
}

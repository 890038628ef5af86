/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns it as uppercase hex, and b
 * reverses the process. The key comes from e.a and the IV is a block of zero bytes, so equal input
 * always gives equal hex. Both public methods return null instead of throwing when any step fails.
 */
package com.ta.utdid2.a.a;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {

    /**
     * The string is turned into bytes with the platform default charset. Padding rounds up to
     * whole 16-byte blocks, so a 5-byte input becomes 16 bytes, or 32 hex characters.
     */
    public static String a(String content) {
        byte[] encryptBytes = null;
        try {
            encryptBytes = a(a(), content.getBytes());
        } catch (Exception e) {
        }
        return encryptBytes != null ? a(encryptBytes) : null;
    }

    /**
     * The hex is decoded to bytes and then decrypted. Bad hex, a wrong length or bad padding
     * raises an exception here, which is swallowed and returns null.
     */
    public static String b(String encryptedContent) {
        byte[] decryptBytes = null;
        try {
            decryptBytes = b(a(), a_4(encryptedContent));
            return new String(decryptBytes);
        } catch (Exception e) {
        }
        return null;
    }

    // AES key bytes, decoded through e.a before use
    private static byte[] a() {
        byte[] rawKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return e.a(rawKey);
    }

    private static byte[] a(byte[] rawKey, byte[] rawBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. The IV length follows the cipher's block size, which is
        // 16 bytes for AES.
        cipher.init(1, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(rawBytes);
    }

    private static byte[] b(byte[] rawKey, byte[] encryptedBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE, with the same zero IV that encryption uses.
        cipher.init(2, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encryptedBytes);
    }

    
    private static byte[] a_4(String s) {
        // Each pair of hex digits becomes one byte. With an odd length the last character is
        // dropped. "FF" parses to 255, and byteValue turns that into -1.
        byte[] encrypted = new byte[s.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return encrypted;
    }
    
    /**
     * A null array gives an empty string.
     */
    private static String a(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * b.length);
        for (int i = 0; i < b.length; i++) {
            a(result, b[i]);
        }
        return result.toString();
    }
    
    private static final String HEX = "0123456789ABCDEF";
    
    private static void a(StringBuffer sb, byte b) {
        // The mask after the shift handles negative bytes: -1 shifted right by 4 is still -1, and
        // masking with 0x0f gives 15, so the byte prints as "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from a secret string,
 * and exchanges ciphertext as Base64 text. Both public operations rebuild the shared static cipher
 * and key through initCipher on each call. They are synchronized so that one call's init and
 * doFinal do not interleave with another's. Failures are logged through Debug and rethrown to the
 * caller.
 */
package com.raldeza.UBOT.util;

import com.raldeza.UBOT.MobileLife.taipeiparking.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import mma.security.component.diagnostics.Debug;

public class CryptoUtil {

    private static Cipher cipher;
    private static SecretKeySpec keySpec;

    /**
     * Returns Base64 of the ciphertext; decrypt with the same secret gives back the original text.
     */
    public static synchronized String encrypt(String data, String secret) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initCipher(secret);
        try {
            // The 16-byte IV matches the AES block size and is built the same way in decrypt,
            // which both directions need in order to agree.
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encode(result);
        } catch (Exception fatal) {
            Debug.WriteLine("encrypt failed", "" + fatal);
            throw fatal;
        }
    }

    public static void initCipher(String secret) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Key bytes are the UTF-8 encoding of the secret, so their count must be 16, 24 or 32
            // for AES; other lengths fail later in cipher.init with InvalidKeyException. For
            // example, a 16-character ASCII secret gives AES-128.
            keySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
        } catch (Exception fatal) {
            Debug.WriteLine("encrypt failed", "" + fatal);
            throw fatal;
        }
    }

    public static synchronized String decrypt(String data, String secret) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        initCipher(secret);
        try {
            byte[] dataBytes = Base64.decode(data);
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // A wrong secret or damaged input usually shows up here as BadPaddingException.
            byte[] result = cipher.doFinal(dataBytes);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception fatal) {
            Debug.WriteLine("encrypt failed", "" + fatal);
            throw fatal;
        }
    }
}

/*
 * Encrypts a string with Triple DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64, or null when any step throws.
 */
package com.raldeza.UBOT;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import mma.security.component.diagnostics.Debug;

public class TripleDesEncryptor {
    private static final String logTag = "b";

    public String encrypt(String strIn, String strKey) {
        String strOut = null;
        try {
            // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter
            // UTF-8 key throws and the method returns null.
            DESedeKeySpec keySpec = new DESedeKeySpec(strKey.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey theKey = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, theKey);
            // Plaintext bytes use the platform default charset, while the key is encoded as UTF-8
            // explicitly.
            byte[] cleartext = strIn.getBytes();
            byte[] ciphertext = cipher.doFinal(cleartext);

            strOut = new String(Base64.encode(ciphertext, Base64.DEFAULT), StandardCharsets.UTF_8);
            // Base64.DEFAULT wraps its output into lines, so carriage returns and line feeds are
            // stripped to give one line.
            strOut = strOut.replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
            Debug.WriteLine(logTag, e.toString());
        }
        return strOut;
    }
}

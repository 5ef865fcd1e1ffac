package com.raldeza.UBOT.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mma.security.component.warning.WarningUtil;

/**
 * Keys for CryptoUtil made from the embedded values, and the device root check.
 */
public class CryptoKeyUtil {

    /**
     * The AES key for the UBOTMan records: the first 16 bytes of the value's SHA-256, as 32 hex
     * characters (CryptoUtil takes the key text's UTF-8 bytes, so this is a 256-bit key).
     */
    public static String deriveKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isDeviceRooted() {
        return WarningUtil.IsRootDevice();
    }
}

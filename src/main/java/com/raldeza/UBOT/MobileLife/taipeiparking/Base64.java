package com.raldeza.UBOT.MobileLife.taipeiparking;

/**
 * Base64 text of bytes (standard alphabet, no line breaks), as CryptoUtil sends and reads it.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}

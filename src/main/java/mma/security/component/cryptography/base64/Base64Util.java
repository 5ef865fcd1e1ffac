package mma.security.component.cryptography.base64;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text to the UTF-8 string it encodes.
 */
public class Base64Util {
    public static String ConvertFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

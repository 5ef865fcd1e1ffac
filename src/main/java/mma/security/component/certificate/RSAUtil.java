/*
 * Encrypts text with an RSA public key loaded through CertificateObj and returns Base64
 * ciphertext, or an empty string when the key is missing or encryption throws.
 */
package mma.security.component.certificate;

import android.content.Context;
import android.util.Base64;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import mma.security.component.certificate.obj.CertificateObj;

public class RSAUtil
{
  public static String RASEncode(Context context, String text)
  {
    return RASEncode(context, "public.key", text);
  }

  public static String RASEncode(Context context, String keyName, String text)
  {
    try
    {
      String empty = "";
      RSAPublicKey publicKey = CertificateObj.GetPublicKey(context, keyName);
      String encoded = empty;
      if (publicKey != null)
      {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. PKCS#1 padding limits input to the key size in bytes
        // minus 11, which is 245 bytes for a 2048-bit key; longer text throws and returns an empty
        // string.
        cipher.init(1, publicKey);
        encoded = Base64.encodeToString(cipher.doFinal(text.getBytes()), 0);
      }
      return encoded;
    }
    catch (Exception e)
    {
    }
    return "";
  }
}

/*
 * Stores a renewed certificate for a host and verifies RSA signatures. SaveRenewCertificate
 * decodes Base64 certificate text and writes it to RenewCA.cer in the files directory. It then
 * stores the certificate through CertificateSQLite and deletes the file. VerifySign checks a
 * SHA256withRSA signature with a public key loaded through CertificateObj.
 */
package mma.security.component.certificate;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import mma.security.component.certificate.obj.CertificateObj;

public class CertificateUpdate
{
  public static boolean SaveRenewCertificate(Context context, String hostName, String certificateBase64)
  {
	  String name = String.format("%s/%s", new Object[] { context.getFilesDir().getPath(), "RenewCA.cer" });
  	boolean saved = false;
  	BufferedOutputStream outputStream = null;
  	try
  	{
  		// A file left from an earlier call is removed first; if it cannot be deleted, the method
  		// returns false.
  		saved = deleteCaFile(name);
  		if (!saved)
  			return saved;
  		// Flag 0 is Base64.DEFAULT; malformed text throws IllegalArgumentException, which is
  		// caught below and returns false.
  		byte[] certificateData = Base64.decode(certificateBase64,0);
  		outputStream = new BufferedOutputStream(new FileOutputStream(name));
  		outputStream.write(certificateData);
  		outputStream.flush();
  		outputStream.close();
  		CertificateSQLite certificateSQLite = new CertificateSQLite(context);
  		saved = certificateSQLite.InsertCertificate(hostName, new FileInputStream(new File(name)));
  		if (!saved)
  			return saved;
  		// True only if decoding, writing, storing and this final deletion all succeeded.
  		saved = deleteCaFile(name);
  	}
  	catch (FileNotFoundException e)
  	{
  		return false;
  	}
  	catch (IOException e)
  	{
  		return false;
  	}
  	catch (Exception e)
  	{
  		return false;
  	}
  	finally
  	{
  		if (outputStream != null)
  		{
  			try
  			{
  				outputStream.close();
  			}
  			catch (IOException e)
  			{
  				saved = false;
  			}
  		}
  	}
  	return saved;
  }
  
  public static boolean VerifySign(Context context, String data, String signature)
  {
    return VerifySign(context, "public.key", data, signature);
  }

  /**
   * data is verified as its bytes in the platform default charset, and signature is Base64 text; a
   * missing key or any exception returns false.
   */
  public static boolean VerifySign(Context context, String keyName, String data, String signature)
  {
    try
    {
      RSAPublicKey publicKey = CertificateObj.GetPublicKey(context, keyName);
      if (publicKey != null)
      {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data.getBytes());
        byte[] signatureBytes = Base64.decode(signature,0);
        boolean verified = verifier.verify(signatureBytes);
        return verified;
      }
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * A missing file counts as deleted; otherwise the result is File.delete's.
   */
  private static boolean deleteCaFile(String path)
  {
    File file = new File(path);
    if (!file.exists())
      return true;
    return file.delete();
  }
}

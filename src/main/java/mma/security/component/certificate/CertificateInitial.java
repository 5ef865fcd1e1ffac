package mma.security.component.certificate;

import android.content.Context;

import java.io.InputStream;

/**
 * Stores the certificate preloaded with the app (an asset) in SQLite under its host name, unless a
 * newer certificate with the same key is already stored there.
 */
public class CertificateInitial
{
  public static boolean SavePreloadCertificate(Context context, String hostName, InputStream inputStream)
  {
    return new CertificateSQLite(context).InsertCertificate(hostName, inputStream);
  }
}

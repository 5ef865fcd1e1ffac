package mma.security.component.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import mma.security.component.http.exception.ConvertCertificateException;
import mma.security.component.http.obj.HttpsValidityBundle;

public class HttpsUtil {
    private static X509Certificate x509ertificate;

    /**
     * Reads a certificate from the stream and checks its validity period.
     *
     * @param caInput,InputStream
     * @return HttpsValidityBundle
     */
    public static HttpsValidityBundle CertificateCheckValidity(InputStream caInput) {
        HttpsValidityBundle holder = new HttpsValidityBundle();
        try {
            Certificate mCert;
            mCert = GetCertificateFromInputStream(caInput);
            if (mCert == null) {
                //To tell caller convert certificate fail
                holder.set_isVaildity(false);
                holder.set_certificate(null);
                holder.set_exception(new ConvertCertificateException());
                return holder;
            }
            X509Certificate x509Cert = (X509Certificate) mCert;
            x509Cert.checkValidity();
            //To tell caller that certificate has pass verify
            holder.set_isVaildity(true);
            holder.set_certificate(mCert);
            holder.set_exception(null);
        } catch (CertificateExpiredException e) {
            //To tell caller that certificate has expired!
            holder.set_isVaildity(false);
            holder.set_certificate(null);
            holder.set_exception(e);
        } catch (CertificateNotYetValidException e) {
            //To tell caller that certificate has not yet valid!
            holder.set_isVaildity(false);
            holder.set_certificate(null);
            holder.set_exception(e);
        } finally {
            // The static field is cleared after every call, so no certificate stays behind between
            // calls.
            if (x509ertificate != null) {
                x509ertificate = null;
            }
        }
        return holder;
    }

    /**
     * This function will convert the certificate in the input stream to a
     * certificate object.If this function return null,then conver fail.
     *
     * @param caInput,InputStream
     * @return Certificate
     */
    public static Certificate GetCertificateFromInputStream(InputStream caInput) {
        Certificate ca = null;
        BufferedInputStream bis = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            bis = new BufferedInputStream(caInput);
            ca = cf.generateCertificate(bis);
        } catch (CertificateException e) {
            ca = null;
        } finally {
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                ca = null;
            }
            try {
                if (caInput != null) caInput.close();
            } catch (IOException e) {
                ca = null;
            }
        }
        return ca;
    }
}

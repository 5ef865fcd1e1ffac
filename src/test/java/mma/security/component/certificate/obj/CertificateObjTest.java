package mma.security.component.certificate.obj;

import static mma.security.component.SecurityTestKit.cert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import javax.crypto.Cipher;
import mma.security.component.SecurityTestKit;
import mma.security.component.certificate.CertificateInitial;
import mma.security.component.certificate.CertificateSQLite;
import mma.security.component.certificate.CertificateUpdate;
import mma.security.component.certificate.RSAUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Certificate conversions and storage, signature checks and RSA encryption with the bundled public key. */
@RunWith(RobolectricTestRunner.class)
public class CertificateObjTest {
  private static final String ROOT = "CN=UBOT Test Root";

  @Test
  public void conversionsRoundTripAndStoreKeepsTheNewestPerHost() throws Exception {
    KeyPair key = SecurityTestKit.rsa(), otherKey = SecurityTestKit.rsa();
    X509Certificate ca = cert(ROOT, key.getPublic(), ROOT, key.getPrivate(), -1, 365, null);
    X509Certificate older = cert(ROOT, key.getPublic(), ROOT, key.getPrivate(), -30, -1, null);
    X509Certificate other = cert(ROOT, otherKey.getPublic(), ROOT, otherKey.getPrivate(), -1, 30, null);
    assertEquals(ca, CertificateObj.ConvertBase64String2Certificate(CertificateObj.ConvertCertificate2Base64String(ca)));
    assertEquals(ca, CertificateObj.ConvertInputStream2Certificate(CertificateObj.ConvertCertificate2InputStream(ca)));
    // The Base64 form is Java serialization, not DER.
    assertNull(CertificateObj.ConvertBase64String2Certificate(Base64.encodeToString(ca.getEncoded(), Base64.DEFAULT)));

    Context context = RuntimeEnvironment.getApplication();
    CertificateSQLite store = new CertificateSQLite(context);
    assertFalse(store.CheckCertificateCount("bank.test"));
    assertTrue(CertificateInitial.SavePreloadCertificate(context, "bank.test", CertificateObj.ConvertCertificate2InputStream(ca)));
    assertTrue(CertificateInitial.SavePreloadCertificate(context, "bank.test", CertificateObj.ConvertCertificate2InputStream(older)));
    assertEquals(ca, store.GetCertificate("bank.test"));
    assertTrue(store.CheckSQLiteCertificateValidity(context, "bank.test"));
    // Another key replaces the stored certificate whatever its dates.
    assertTrue(CertificateInitial.SavePreloadCertificate(context, "bank.test", CertificateObj.ConvertCertificate2InputStream(other)));
    assertEquals(other, store.GetCertificate("bank.test"));
    assertFalse(CertificateUpdate.SaveRenewCertificate(context, "bank.test", "not base64 certificate"));
    assertEquals(other, store.GetCertificate("bank.test"));
  }

  @Test
  public void signatureAndEncryptionUseTheBundledPublicKey() throws Exception {
    KeyPair key = SecurityTestKit.rsa();
    Context context = SecurityTestKit.withAssets("public.key", key.getPublic().getEncoded());
    Signature signer = Signature.getInstance("SHA256withRSA");
    signer.initSign(key.getPrivate());
    signer.update("amount=100".getBytes(StandardCharsets.UTF_8));
    String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
    assertTrue(CertificateUpdate.VerifySign(context, "amount=100", signature));
    assertFalse(CertificateUpdate.VerifySign(context, "amount=900", signature));
    // public.pem in either PEM form: X.509 "PUBLIC KEY", or PKCS#1 "RSA PUBLIC KEY", which a 2048-bit key's X.509 form holds from byte 24
    byte[] x509 = key.getPublic().getEncoded();
    byte[][] bodies = {x509, Arrays.copyOfRange(x509, 24, x509.length)};
    String[] types = {"PUBLIC KEY", "RSA PUBLIC KEY"};
    for (int i = 0; i < types.length; i++) {
      String pem = "-----BEGIN " + types[i] + "-----\n" + Base64.encodeToString(bodies[i], Base64.DEFAULT) + "-----END " + types[i] + "-----\n";
      Context pemAsset = SecurityTestKit.withAssets("public.pem", pem.getBytes(StandardCharsets.US_ASCII));
      assertTrue(types[i], CertificateUpdate.VerifySign(pemAsset, "public.pem", "amount=100", signature));
    }

    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, key.getPrivate());
    String encoded = RSAUtil.RASEncode(context, "A123456789");
    assertEquals("A123456789", new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8));
    assertEquals("", RSAUtil.RASEncode(SecurityTestKit.withAssets(), "A123456789"));
  }
}

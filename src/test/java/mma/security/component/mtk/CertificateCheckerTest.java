package mma.security.component.mtk;

import static mma.security.component.SecurityTestKit.cert;
import static mma.security.component.SecurityTestKit.withAssets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.util.Base64;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collections;
import mma.security.component.SecurityTestKit;
import mma.security.component.certificate.CertificateUpdate;
import mma.security.component.certificate.obj.RootCertificatePinningBundle;
import mma.security.component.http.obj.HostnameVerifierLevel;
import mma.security.component.http.obj.HttpsCode;
import mma.security.component.http.obj.HttpsTaskBundle;
import mma.security.component.http.obj.HttpsTaskResult;
import mma.security.component.http.obj.HttpsURLConnectionProperty;
import mma.security.component.http.obj.RequestMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Pinned HTTPS requests and the root certificate check against a loopback server whose chain leads to a CA the test makes. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the host's own JSSE
public class CertificateCheckerTest {
  private static final String ROOT = "C=TW,O=UBOT Test CA,CN=UBOT Test Root";
  private static KeyPair caKey, otherKey;
  private static X509Certificate ca, expiredCa, otherCa;
  private HttpsServer server;

  @Before
  public void startServer() throws Exception {
    if (caKey == null) {
      caKey = SecurityTestKit.rsa();
      otherKey = SecurityTestKit.rsa();
      ca = cert(ROOT, caKey.getPublic(), ROOT, caKey.getPrivate(), -1, 3650, null);
      expiredCa = cert(ROOT, caKey.getPublic(), ROOT, caKey.getPrivate(), -30, -1, null);
      otherCa = cert("CN=Other Root,O=Other CA", otherKey.getPublic(), "CN=Other Root,O=Other CA", otherKey.getPrivate(), -1, 3650, null);
    }
    KeyPair leafKey = SecurityTestKit.rsa();
    X509Certificate leaf = cert("CN=localhost,O=UBOT Test", leafKey.getPublic(), ROOT, caKey.getPrivate(), -1, 365, "localhost");
    server = SecurityTestKit.server(leafKey.getPrivate(), leaf, ca);
    SecurityTestKit.trustOnDevice(ca);
  }

  @After
  public void stopServer() throws Exception {
    server.stop(0);
    SecurityTestKit.trustOnDevice(null);
  }

  private String url(String host, String path) {
    return "https://" + host + ":" + server.getAddress().getPort() + path;
  }

  private static HttpsTaskBundle bundle(String domain) {
    HttpsTaskBundle bundle = new HttpsTaskBundle();
    bundle.set_mLocalRootCertificateName("ca.cer");
    bundle.set_mDomainName(domain);
    return bundle;
  }

  private static Message request(Context context, String url, HttpsTaskBundle bundle) throws Exception {
    SecurityTestKit.Reply reply = new SecurityTestKit.Reply();
    bundle.set_mReturnHandler(reply);
    new CertificateChecker().StartHttpsWithCertificatePinningTask(context, url, bundle);
    return reply.await();
  }

  @Test
  public void pinnedGetAndPostReturnHeaderAndBody() throws Exception {
    Context context = withAssets("ca.cer", ca.getEncoded());
    HttpsTaskBundle get = bundle("localhost");
    get.set_mHttpsURLConnectionProperty(new HttpsURLConnectionProperty());
    get.set_mGetData("?id=7");
    Message reply = request(context, url("localhost", "/news"), get);
    assertEquals(HttpsCode.SUCCESSCODE, reply.what);
    HttpsTaskResult result = (HttpsTaskResult) reply.obj;
    assertEquals("GET /news?id=7 ", result.get_mResponse());
    assertEquals(Collections.singletonList("yes"), result.get_mHeader().get("Echo"));

    // StrictCustom: the peer chain holds the bundled key and the certificate names the host.
    HttpsTaskBundle post = bundle("localhost");
    post.set_mUseHostnameVerifierLevel(HostnameVerifierLevel.StrictCustom);
    HttpsURLConnectionProperty property = new HttpsURLConnectionProperty();
    property.set_mRequestMethod(RequestMethod.POST);
    property.set_mDoOutput(true);
    post.set_mHttpsURLConnectionProperty(property);
    post.set_mPostData("<Rq>1</Rq>");
    reply = request(context, url("localhost", "/apply"), post);
    assertEquals(HttpsCode.SUCCESSCODE, reply.what);
    assertEquals("POST /apply <Rq>1</Rq>", ((HttpsTaskResult) reply.obj).get_mResponse());
  }

  @Test
  public void refusedRequestsGiveTheirCodes() throws Exception {
    Context context = withAssets("ca.cer", ca.getEncoded(), "other.cer", otherCa.getEncoded());
    HttpsTaskBundle other = bundle("localhost");
    other.set_mLocalRootCertificateName("other.cer");
    other.set_mNeedCheckCertificateExistAndroid(false);
    Message reply = request(context, url("localhost", "/"), other);
    assertEquals(Integer.MAX_VALUE, reply.what);
    assertTrue(reply.obj.toString(), reply.obj.toString().contains("certification path"));

    HttpsTaskBundle byAddress = bundle("127.0.0.1");
    byAddress.set_mIsSave2SQLite(false);
    reply = request(context, url("127.0.0.1", "/"), byAddress);
    assertEquals(Integer.MAX_VALUE, reply.what);
    assertTrue(reply.obj.toString(), reply.obj.toString().contains("hostname"));
    // The bundled key in the peer chain does not make up for a certificate that names another host.
    byAddress.set_mUseHostnameVerifierLevel(HostnameVerifierLevel.StrictCustom);
    reply = request(context, url("127.0.0.1", "/"), byAddress);
    assertEquals(Integer.MAX_VALUE, reply.what);
    assertTrue(reply.obj.toString(), reply.obj.toString().contains("hostname"));

    HttpsTaskBundle custom = bundle("localhost");
    custom.set_mUseHostnameVerifierLevel(HostnameVerifierLevel.Custom);
    reply = request(context, url("127.0.0.1", "/"), custom);
    assertEquals("mtk.exception.HOSTNAME_VERIFIER_WITH_HOSTNAME_ERROR", reply.obj);

    reply = request(context, "", bundle("localhost"));
    assertEquals(Integer.MAX_VALUE, reply.what);
    assertEquals("mtk.exception.URL_IS_EMPTY", reply.obj);

    SecurityTestKit.trustOnDevice(null);
    reply = request(context, url("localhost", "/"), bundle("localhost"));
    assertEquals("mtk.exception.CERTIFICATE_NOT_EXIST", reply.obj);
  }

  @Test
  public void expiredBundledCaIsRefusedUntilARenewedOneIsSaved() throws Exception {
    Context context = withAssets("ca.cer", expiredCa.getEncoded());
    Message reply = request(context, url("localhost", "/"), bundle("localhost"));
    assertEquals(HttpsCode.EXCEPTIONCODE_CERTIFICATE_EXPIRED, reply.what);
    assertEquals("mtk.exception.CERTIFICATE_EXPIRED", reply.obj);

    assertTrue(CertificateUpdate.SaveRenewCertificate(context, "localhost", Base64.encodeToString(ca.getEncoded(), Base64.DEFAULT)));
    assertFalse(new File(context.getFilesDir(), "RenewCA.cer").exists());
    assertEquals(HttpsCode.SUCCESSCODE, request(context, url("localhost", "/"), bundle("localhost")).what);
  }

  private Message checkRoot(String asset, String cn) throws Exception {
    RootCertificatePinningBundle bundle = new RootCertificatePinningBundle();
    bundle.set_mLocalRootCertificateName(asset);
    bundle.set_mCN(cn);
    bundle.set_mExtraData("req-1");
    SecurityTestKit.Reply reply = new SecurityTestKit.Reply();
    bundle.set_mReturnHandler(reply);
    Context context = withAssets("ca.cer", ca.getEncoded(), "other.cer", otherCa.getEncoded());
    new CertificateChecker().StartCheckRootCertificatePinningTask(context, "localhost", server.getAddress().getPort(), 10000, bundle);
    return reply.await();
  }

  @Test
  public void rootCheckPassesOnlyForTheBundledRootAndCn() throws Exception {
    Message reply = checkRoot("ca.cer", "localhost");
    assertEquals(HttpsCode.SUCCESSCODE, reply.what);
    assertEquals(Boolean.TRUE, reply.obj);
    assertEquals("req-1", reply.getData().getString("mExtraData"));

    assertEquals(Integer.MAX_VALUE, checkRoot("other.cer", "localhost").what);
    assertEquals(Integer.MAX_VALUE, checkRoot("ca.cer", "bank.example").what);
  }
}

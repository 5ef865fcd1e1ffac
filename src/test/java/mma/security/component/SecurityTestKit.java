package mma.security.component;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.robolectric.RuntimeEnvironment;

/** Test certificates, a context whose assets the test writes, a loopback HTTPS server and a Handler that keeps the reply. */
public final class SecurityTestKit {
  private static final char[] PASSWORD = "changeit".toCharArray();
  private static final long DAY = 24L * 3600 * 1000;
  private static long serial = System.currentTimeMillis();
  private static SSLSocketFactory hostFactory;

  private SecurityTestKit() {}

  public static KeyPair rsa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    return generator.generateKeyPair();
  }

  /** A certificate valid from fromDays to toDays (from now): a CA when dnsName is null, else a server certificate for dnsName. */
  public static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, int fromDays, int toDays, String dnsName) throws Exception {
    long now = System.currentTimeMillis();
    X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial++),
        new Date(now + fromDays * DAY), new Date(now + toDays * DAY), new X500Name(subject), key);
    if (dnsName == null) builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
    else builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
    return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
  }

  /** The app's context, with assets (name, bytes, name, bytes...) that the test gives instead of the app's own. */
  public static Context withAssets(Object... namesAndBytes) throws IOException {
    Context app = RuntimeEnvironment.getApplication();
    File apk = File.createTempFile("assets", ".apk", app.getCacheDir());
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      for (int i = 0; i < namesAndBytes.length; i += 2) {
        zip.putNextEntry(new ZipEntry("assets/" + namesAndBytes[i]));
        zip.write((byte[]) namesAndBytes[i + 1]);
      }
    }
    AssetManager assets = new AssetManager();
    assets.addAssetPath(apk.getPath());
    return new ContextWrapper(app) {
      @Override
      public AssetManager getAssets() {
        return assets;
      }
    };
  }

  /** An HTTPS server on loopback that sends the chain and answers 200 "METHOD URI BODY" with the header "Echo: yes". */
  public static HttpsServer server(PrivateKey key, X509Certificate... chain) throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("server", key, PASSWORD, chain);
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, PASSWORD);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(context));
    server.setExecutor(Executors.newCachedThreadPool()); // a connection that only shakes hands must not hold up the next
    server.createContext("/", exchange -> {
      String body;
      try (InputStream in = exchange.getRequestBody()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Echo", "yes");
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
    return server;
  }

  /** Makes the host (the device here) trust ca as a system CA, as javax.net.ssl.trustStore does on a JVM; null undoes it. */
  public static void trustOnDevice(X509Certificate ca) throws Exception {
    if (hostFactory == null) hostFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    if (ca == null) {
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
      HttpsURLConnection.setDefaultSSLSocketFactory(hostFactory);
      return;
    }
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setCertificateEntry("ca", ca);
    File file = File.createTempFile("truststore", ".p12", RuntimeEnvironment.getApplication().getCacheDir());
    try (FileOutputStream out = new FileOutputStream(file)) {
      store.store(out, PASSWORD);
    }
    System.setProperty("javax.net.ssl.trustStore", file.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(store);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trust.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
  }

  /** A Handler on the main looper that keeps the message it gets. */
  public static final class Reply extends Handler {
    private Message last;

    public Reply() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
      last = Message.obtain(message);
    }

    /** Runs the main looper until the reply has come (at most 20 s). */
    public Message await() throws InterruptedException {
      for (long end = System.currentTimeMillis() + 20000; last == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
        shadowOf(Looper.getMainLooper()).idle();
      }
      return last;
    }
  }
}

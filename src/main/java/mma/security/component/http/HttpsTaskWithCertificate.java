/*
 * Runs one HTTP or HTTPS request on an AsyncTask background thread and hands the outcome to a
 * Handler as a Message. The constructor copies every setting from an HttpsTaskBundle.
 * doInBackground then checks the URL scheme against the configured protocol level, optionally
 * loads and date-checks a bundled certificate through HttpsUtil, and builds an SSLContext that
 * trusts that certificate. It then opens the connection, sends any POST or PUT body and reads the
 * response. Failures are recorded in the shared mMessage field rather than thrown, and
 * onPostExecute on the main thread fills in its payload and delivers it; the hnv verifier reads
 * mHttpsValidityBundle, so it relies on the certificate step having run first.
 */
package mma.security.component.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;

import mma.security.component.certificate.obj.ServerEnabledProtocol;
import mma.security.component.http.exception.CertificateNotExistException;
import mma.security.component.http.exception.HostnameVerifierWithHostNameErrorException;
import mma.security.component.http.exception.NoCertificateFoundException;
import mma.security.component.http.exception.UrlIsEmptyException;
import mma.security.component.http.exception.UrlProtocalException;
import mma.security.component.http.obj.HostnameVerifierLevel;
import mma.security.component.http.obj.HttpsTaskBundle;
import mma.security.component.http.obj.HttpsTaskResult;
import mma.security.component.http.obj.HttpsURLConnectionProperty;
import mma.security.component.http.obj.HttpsValidityBundle;
import mma.security.component.http.obj.RequestMethod;
import mma.security.component.http.obj.TransferProtocolLevel;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * AsyncTask allows one execute per instance, and a run consumes the certificate stream and fills
 * mMessage, so a new task is built for each request.
 */
public class HttpsTaskWithCertificate extends AsyncTask<String, Integer, HttpsTaskResult> {

    private Context mContext = null;
    /**
     * Customer needed
     */
    private TransferProtocolLevel mTransferProtocolLevel = TransferProtocolLevel.HTTPS;
    private boolean mNeedCertificateBindingWithHttps = true;
    private String mLocalRootCertificateName = "";
    private String mDomainName = null;
    private InputStream mInputStream = null;
    private boolean mIsSave2SQLite = true;
    private Handler mReturnHandler = null;
    private boolean mNeedCheckCertificateExistAndroid = true;
    private HostnameVerifierLevel mUseHostnameVerifierLevel = HostnameVerifierLevel.Default;
    private ServerEnabledProtocol mServerEnabledProtocol = ServerEnabledProtocol.TLSv11_TLSv12;
    private HttpsURLConnectionProperty mCustomHttpsURLConnectionProperty = null;
    private String mGetData = "";
    private String mPostData = "";
    private String mPutData = "";

    /**
     * Module needed
     */
    private HttpsValidityBundle mHttpsValidityBundle = null;
    /**
     * Holds the first recorded error, or the success marker; it is only ever created when
     * mReturnHandler is non-null.
     */
    private Message mMessage = null;

    /**
     * Define number
     */
    private final int TIMEOUTSECONDS = 30;

    /**
     * Every field is overwritten from the bundle, so the initializers above only hold until this
     * constructor runs.
     */
    public HttpsTaskWithCertificate(Context context, HttpsTaskBundle taskBundle) {
        this.mContext = context;
        this.mTransferProtocolLevel = taskBundle.get_mTransferProtocolLevel();
        this.mNeedCertificateBindingWithHttps = taskBundle.is_mNeedCertificateBindingWithHttps();
        this.mDomainName = taskBundle.get_mDomainName();
        this.mLocalRootCertificateName = taskBundle.get_mLocalRootCertificateName();
        this.mInputStream = taskBundle.get_mCaInputStream();
        this.mIsSave2SQLite = taskBundle.is_mIsSave2SQLite();
        this.mReturnHandler = taskBundle.get_mReturnHandler();
        this.mNeedCheckCertificateExistAndroid = taskBundle.is_mNeedCheckCertificateExistAndroid();
        this.mUseHostnameVerifierLevel = taskBundle.get_mUseHostnameVerifierLevel();
        this.mServerEnabledProtocol = taskBundle.get_mServerEnabledProtocol();
        this.mCustomHttpsURLConnectionProperty = taskBundle.get_mHttpsURLConnectionProperty();
        this.mGetData = taskBundle.get_mGetData();
        this.mPostData = taskBundle.get_mPostData();
        this.mPutData = taskBundle.get_mPutData();
    }

    /**
     * Decided afresh in each run by the protocol and binding settings; true means the
     * bundled-certificate SSLContext and the chosen hostname verifier are installed.
     */
    private boolean needRunCaPolicy = true;

    @Override
    protected HttpsTaskResult doInBackground(String... url) {
        // Stays null on every failure path; it is only set after a 200 response body has been
        // read.
        HttpsTaskResult mHttpsTaskResult = null;
        try {
            SSLContext sslContent = null;
            HttpsURLConnection httpsConn;
            HttpURLConnection connection;
            // Only the first argument passed to execute is used.
            String mUrl = url[0];

            if (mUrl == null || "".equals(mUrl)) {
                handleErrorStatus(new UrlIsEmptyException());
                return null;
            }
            switch (mTransferProtocolLevel) {
                case HTTP:
                    if (mUrl.toLowerCase().startsWith("https://")) {
                        handleErrorStatus(new UrlProtocalException());
                        return null;
                    }
                    needRunCaPolicy = false;
                    break;
                case HTTPS:
                default:
                    if (mUrl.toLowerCase().startsWith("http://")) {
                        handleErrorStatus(new UrlProtocalException());
                        return null;
                    }
                    if (mNeedCertificateBindingWithHttps) {
                        needRunCaPolicy = true;
                        if (mInputStream == null) {
                            handleErrorStatus(new NoCertificateFoundException());
                            return null;
                        }
                    } else {
                        // Without binding, the connection is opened with the platform's default
                        // socket factory and hostname verifier, so neither the bundled certificate
                        // nor hnv takes part.
                        needRunCaPolicy = false;
                        break;
                    }
                    break;
            }

            if (needRunCaPolicy) {
                sslContent = SSLContext.getInstance("TLS");
                // HttpsUtil reads and closes this stream, and the validity dates are checked
                // against the current time; a failure reports the bundle's exception.
                mHttpsValidityBundle = HttpsUtil.CertificateCheckValidity(mInputStream);
                if (!mHttpsValidityBundle.is_isVaildity()) {
                    handleErrorStatus(mHttpsValidityBundle.get_exception());
                    return null;
                }

                // Requires that some installed system CA is related to the issuer of the bundled
                // certificate, judged by CheckCAExistAndroid's name match.
                if (mNeedCheckCertificateExistAndroid) {
                    java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) mHttpsValidityBundle.get_certificate();
                    if (!CheckCAExistAndroid(cert.getIssuerDN()))//CA is not installed in Android
                    {
                        handleErrorStatus(new CertificateNotExistException());
                        return null;
                    }
                }

                // The empty store is loaded with null before the entry is added, since an unloaded
                // KeyStore rejects setCertificateEntry. With only the bundled certificate as a
                // trust anchor, the resulting trust managers accept only chains that lead to it.
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(null, null);
                ks.setCertificateEntry("ca", mHttpsValidityBundle.get_certificate());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                sslContent.init(null, tmf.getTrustManagers(), null);
            }

            // GET data is appended to the URL verbatim, without a separator or encoding, so it
            // must already start with "?" or similar; it is only added when a custom property
            // object was supplied.
            if (mCustomHttpsURLConnectionProperty != null && mCustomHttpsURLConnectionProperty.get_mRequestMethod().name().equals(RequestMethod.GET.name()) && mGetData != null) {
                mUrl += mGetData;
            }

            URL sUrl = new URL(mUrl);
            if (needRunCaPolicy) {
                // The cast holds because the scheme check above already required an https URL on
                // this path.
                httpsConn = (HttpsURLConnection) sUrl.openConnection();
                httpsConn.setSSLSocketFactory(new TLSSocketFactory(sslContent.getSocketFactory(), mServerEnabledProtocol));
                HostnameVerifier mHostnameVerifier = null;
                // StrictCustom and Custom both use hnv, which tells them apart itself; Default and
                // any other level use the strict verifier.
                switch (mUseHostnameVerifierLevel) {
                    case StrictCustom:
                    case Custom:
                        mHostnameVerifier = hnv;
                        break;
                    case Default:
                    default:
                        mHostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
                        break;
                }
                httpsConn.setHostnameVerifier(mHostnameVerifier);
                connection = httpsConn;
            } else {
                connection = (HttpURLConnection) sUrl.openConnection();
            }
            // Replacing the null field here means the rest of the run, and any later read of the
            // field, sees the default property object.
            if (mCustomHttpsURLConnectionProperty == null) { //use system default
                mCustomHttpsURLConnectionProperty = new HttpsURLConnectionProperty();
            }
            // The property values are in seconds; for example 30 becomes 30000 milliseconds.
            connection.setReadTimeout(mCustomHttpsURLConnectionProperty.get_mReadTimeout() * 1000);
            connection.setConnectTimeout(mCustomHttpsURLConnectionProperty.get_mConnectTimeout() * 1000);
            if (needRunCaPolicy) {
                ((HttpsURLConnection) connection).setRequestMethod(mCustomHttpsURLConnectionProperty.get_mRequestMethod().name());
            } else {
                connection.setRequestMethod(mCustomHttpsURLConnectionProperty.get_mRequestMethod().name());
            }

            connection.setUseCaches(mCustomHttpsURLConnectionProperty.is_mUseCaches());
            connection.setDoInput(mCustomHttpsURLConnectionProperty.is_mDoInput());
            connection.setDoOutput(mCustomHttpsURLConnectionProperty.is_mDoOutput());
            if (mCustomHttpsURLConnectionProperty.get_mRequestProperty() == null) {//Default headers when no custom ones are given
                connection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
                connection.setRequestProperty("Content-Language", "zh-TW");
            } else if (mCustomHttpsURLConnectionProperty.get_mRequestProperty() != null) {
                // Each key is sent as a header with its value converted by getAsString; the
                // default Content-Type and Content-Language are then not sent.
                ContentValues value = mCustomHttpsURLConnectionProperty.get_mRequestProperty();
                for (String key : value.keySet()) {
                    connection.setRequestProperty(key, value.getAsString(key));
                }
            }

            // The body is sent with a fixed length in bytes, not characters; for example "a=é" is
            // 3 characters but 4 UTF-8 bytes, so the declared length is 4.
            if (mCustomHttpsURLConnectionProperty.get_mRequestMethod().name().equals(RequestMethod.POST.name())) {
                byte[] encodedParams = mPostData.getBytes("UTF-8");
                connection.setFixedLengthStreamingMode(encodedParams.length);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(encodedParams);
                wr.flush();
                wr.close();
            } else if (mCustomHttpsURLConnectionProperty.get_mRequestMethod().name().equals(RequestMethod.PUT.name())) {
                // A null PUT body is sent as an empty body with a declared length of 0.
                byte[] encodedParams = (mPutData != null ? mPutData : "").getBytes("UTF-8");
                connection.setFixedLengthStreamingMode(encodedParams.length);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(encodedParams);
                wr.flush();
                wr.close();
            }

            // Any status other than 200, including other 2xx codes such as 201 or 204, is treated
            // as a failure, and the code becomes the Message's what value.
            if (HttpsURLConnection.HTTP_OK != connection.getResponseCode()) {
                handleErrorStatus(connection.getResponseCode());
                connection.disconnect();
                return null;
            }
            // Headers are captured before the body is read and the connection closed, so both go
            // into the result.
            Map<String, List<String>> responseHeader = connection.getHeaderFields();
            String responseString = parseInputStream2String(connection.getInputStream());
            connection.disconnect();
            // A read failure has already been recorded inside parseInputStream2String.
            if (responseString == null) {
                return null;
            }
            mHttpsTaskResult = new HttpsTaskResult();
            mHttpsTaskResult.set_mHeader(responseHeader);
            mHttpsTaskResult.set_mResponse(responseString);
            // This replaces any Message recorded earlier in the run, such as one from an expired
            // certificate seen in the peer chain.
            handleSuccessStatus();
        } catch (java.security.cert.CertificateExpiredException | java.security.cert.CertificateNotYetValidException e) {
            // Each catch records the exception with what set to Integer.MAX_VALUE; an error
            // already recorded, such as a hostname mismatch from hnv that aborted the handshake,
            // is kept instead.
            handleErrorStatus(e);
        } catch (CertificateException | FileNotFoundException e) {
            handleErrorStatus(e);
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            handleErrorStatus(e);
        } catch (Exception e) {
            handleErrorStatus(e);
        }

        return mHttpsTaskResult;
    }

    @Override
    protected void onPostExecute(HttpsTaskResult result) {
        super.onPostExecute(result);

        // mMessage is null when no handler was given, so nothing is sent in that case.
        if (mMessage != null) {
            Object obj;
            // A non-zero what with an object is an error, and its text is kept; otherwise the
            // payload becomes the result, or "" when there is none.
            if (mMessage.what != 0 && mMessage.obj != null) {
                obj = mMessage.obj;
            } else {
                if (result != null) {
                    obj = result;
                } else {
                    obj = "";
                }
            }
            mMessage.obj = obj;

            if (mReturnHandler != null) {
                mReturnHandler.sendMessage(mMessage);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Check is CA exist in System or not
     *
     * @param mPrincipal
     * @return boolean
     */
    private boolean CheckCAExistAndroid(Principal mPrincipal) {
        // The issuer name is split on commas; for example "CN=Root, O=Example Org, C=TW" yields
        // "Example Org" as the target.
        String mPrincipalArr[] = mPrincipal.getName().split(",");
        String mTarget = "";
        try {
            for (String element : mPrincipalArr) {
                // The loop does not stop at a match, so when several O= parts occur the last one
                // wins.
                if (element != null && element.trim().startsWith("O=")) {
                    mTarget = element.trim().substring(2).trim();
                }
            }
            if ("".equals(mTarget)) {
                // No O= in the issuer: the whole issuer name is matched instead.
                mTarget = mPrincipal.getName().trim();
            }
            if ("".equals(mTarget)) {
                return false;
            }
            // Any alias whose issuer name contains the target as a substring counts, so "Example
            // Org" also matches an issuer with "O=Example Org Root".
            KeyStore mKeyStore = SystemCAStore();
            if (mKeyStore != null) {
                Enumeration<String> aliases = mKeyStore.aliases();

                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) mKeyStore.getCertificate(alias);
                    if (cert.getIssuerDN().getName().contains(mTarget)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device's system CAs: Android's AndroidCAStore, or, on a JVM host (Robolectric) that has
     * none, the CAs its default trust manager accepts.
     */
    private static KeyStore SystemCAStore() throws Exception {
        KeyStore store;
        try {
            // Only a KeyStoreException switches to the fallback; other failures propagate to
            // CheckCAExistAndroid.
            store = KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
        } catch (KeyStoreException e) {
            store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing null makes the factory use the host's default trust source; the first trust
            // manager is taken as the X509 one.
            tmf.init((KeyStore) null);
            X509Certificate[] issuers = ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers();
            // Aliases are numbered in the order the trust manager returns its issuers, for example
            // "system:0" and "system:1".
            for (int i = 0; i < issuers.length; i++) store.setCertificateEntry("system:" + i, issuers[i]);
        }
        return store;
    }

    private void handleErrorStatus(int returnCode) {
        // The placeholder Exception has no message, so the Message text falls back to its
        // toString, "java.lang.Exception"; for example a 404 response gives what 404 with that
        // text.
        handleErrorStatus(returnCode, new Exception());
    }

    private void handleErrorStatus(int returnCode, Exception exception) {
        if (mReturnHandler != null) {
            // Only the first error of a run is kept; later calls leave the existing Message
            // untouched.
            if (mMessage == null) {
                mMessage = new Message();
                mMessage.what = returnCode;
                // An exception whose message is null or empty is described by its toString
                // instead.
                mMessage.obj = (exception.getMessage() != null && !"".equals(exception.getMessage())) ? exception.getMessage() : "" + exception;
            }
        }
    }

    private void handleErrorStatus(Exception exception) {
        // Integer.MAX_VALUE marks exception failures, keeping them apart from HTTP status codes
        // and from 0, which means success.
        handleErrorStatus(Integer.MAX_VALUE, exception);
    }

    private void handleSuccessStatus() {
        if (mReturnHandler != null) {
            // obj is left null, so onPostExecute puts the task result in the Message.
            mMessage = new Message();
            mMessage.what = 0;
        }
    }

    /**
     * A read failure is recorded as an error and returns null, not partial text.
     */
    private String parseInputStream2String(InputStream mInputStream) {
        // The reader uses the platform default charset, not the response's declared one.
        BufferedReader br = new BufferedReader(new InputStreamReader(mInputStream));
        StringBuilder context = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators, so "a\nb" is returned as "ab".
            while ((line = br.readLine()) != null) {
                context.append(line);
            }
        } catch (IOException e) {
            handleErrorStatus(e);
            return null;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
        return context.toString();
    }

    /**
     * The configured domain, the requested hostname and the session's peer host must all match,
     * ignoring case. For Custom, the standard strict check runs first; StrictCustom skips it. If
     * the check fails or is skipped, the host is accepted only when a currently valid certificate
     * in the peer chain has the same public key as the bundled certificate and the strict check
     * passes, since a CA's key in the chain does not vouch for the host name.
     */
    private HostnameVerifier hnv = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // The configured domain is compared case-insensitively with both the requested host
            // and the session's peer host before any certificate is examined.
            if (mDomainName.equalsIgnoreCase(hostname)) {
                if (mDomainName.equalsIgnoreCase(session.getPeerHost()) && hostname.equalsIgnoreCase(session.getPeerHost())) {
                    try {
                        boolean bindingResult = false;
                        switch (mUseHostnameVerifierLevel) {
                            case StrictCustom://Strict by our Custom rule
                                // false forces the key comparison below, so only a pinned key
                                // combined with the strict check can accept the host.
                                bindingResult = false;
                                break;
                            case Default: //accept when the certificate matches the host
                            default:
                                // When this passes, the key comparison is skipped and the host is
                                // accepted.
                                bindingResult = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
                                break;
                        }

                        if (!bindingResult) {
                            for (java.security.cert.Certificate peer : session.getPeerCertificates()) {
                                try {
                                    X509Certificate cert = (X509Certificate) peer;
                                    // A peer certificate outside its validity dates is recorded as
                                    // an error and skipped, and the loop moves on to the next one.
                                    cert.checkValidity();
                                    if (cert.getPublicKey().equals(((java.security.cert.X509Certificate) (mHttpsValidityBundle.get_certificate())).getPublicKey())) {
                                        return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session);
                                    }
                                } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                                    handleErrorStatus(e);
                                }
                            }
                        }

                        // Reached when no peer key matched, or when the strict check already
                        // passed; no error is recorded in the former case.
                        return bindingResult;
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                        // Without verified peer certificates the host is rejected.
                        return false;
                    }
                } else {
                    handleErrorStatus(new HostnameVerifierWithHostNameErrorException());
                    return false;
                }
            } else {
                handleErrorStatus(new HostnameVerifierWithHostNameErrorException());
                return false;
            }

        }
    };

}

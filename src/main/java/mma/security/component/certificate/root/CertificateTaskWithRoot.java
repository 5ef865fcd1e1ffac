/*
 * Checks a server's TLS certificates against a root CA certificate supplied by the caller, as an
 * Android background task, and reports the outcome to a Handler. doInBackground first checks the
 * parameters, then opens a raw SSL socket handshake and a separate HTTPS connection to the same
 * host and port, collecting the peer certificate chain from each. It then runs a series of checks,
 * each one only if the previous passed: the root certificate against both chains, the CN of the
 * HTTPS leaf certificate and, at the default pinning level, the handshake chain signatures, the
 * handshake leaf CN and the session peer host. Outcomes are collected in the shared mMessage
 * field, which onPostExecute completes and sends to mReturnHandler.
 */
package mma.security.component.certificate.root;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import mma.security.component.certificate.exception.HandshakeCertificateChainNotFoundException;
import mma.security.component.certificate.exception.HttpConnectException;
import mma.security.component.certificate.exception.NoInternetException;
import mma.security.component.certificate.exception.ParameterWithHostNameNotFoundException;
import mma.security.component.certificate.exception.ParameterWithRootCertificateNotFoundException;
import mma.security.component.certificate.obj.CertificateObj;
import mma.security.component.certificate.obj.CertificatePinningLevel;
import mma.security.component.certificate.obj.CertificateVerifyIntegrity;
import mma.security.component.certificate.obj.CertificateVerifyType;
import mma.security.component.certificate.obj.RootCertificatePinningBundle;
import mma.security.component.certificate.obj.ServerEnabledProtocol;
import mma.security.component.http.TLSSocketFactory;
import mma.security.component.mtk.MobileUtil;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The execute parameters are read positionally as host name, optional port and optional timeout in
 * milliseconds; the Boolean result is true only when every enabled check passed.
 */
public class CertificateTaskWithRoot extends AsyncTask<String, Integer, Boolean> {

    public static boolean IS_SAVE_CERTIFICATE_INTO_SQLITE = true;

    private Context mContext = null;

    private CertificatePinningLevel mCertificatePinningLevel = CertificatePinningLevel.Default;
    private String mLocalRootCertificateName = "";
    private String mCN = "";
    private InputStream mRootCaInputStream = null;
    private ServerEnabledProtocol mServerEnabledProtocol = ServerEnabledProtocol.TLSv11_TLSv12;
    private CertificateVerifyType mCertificateVerifyType = CertificateVerifyType.Default;
    private CertificateVerifyIntegrity mCertificateVerifyIntegrity = CertificateVerifyIntegrity.Default;
    private String mExtraData = "";
    private boolean mIsSave2SQLite = true;
    private Handler mReturnHandler = null;

    private String mHostName = "";
    /**
     * Used for the raw handshake socket and the HTTPS connection alike.
     */
    private int mPort = 443;
    private Message mMessage = null;
    /**
     * Milliseconds, applied as both the connect and the read timeout on the socket and on the
     * HTTPS connection; a third execute parameter replaces it.
     */
    private int mTimeout = 30 * 1000;

    /**
     * Every setting, including the root CA stream and the reply handler, is copied from the bundle
     * here; the host, port and timeout arrive later through execute.
     */
    public CertificateTaskWithRoot(Context context, RootCertificatePinningBundle rootCertificatePinningBundle) {
        mContext = context;

        mCertificatePinningLevel = rootCertificatePinningBundle.get_mCertificatePinningLevel();
        mLocalRootCertificateName = rootCertificatePinningBundle.get_mLocalRootCertificateName();
        mCN = rootCertificatePinningBundle.get_mCN();
        mRootCaInputStream = rootCertificatePinningBundle.get_mRootCaInputStream();
        mServerEnabledProtocol = rootCertificatePinningBundle.get_mServerEnabledProtocol();
        mCertificateVerifyType = rootCertificatePinningBundle.get_mCertificateVerifyType();
        mCertificateVerifyIntegrity = rootCertificatePinningBundle.get_mCertificateVerifyIntegrity();
        mExtraData = rootCertificatePinningBundle.get_mExtraData();
        mIsSave2SQLite = rootCertificatePinningBundle.is_mIsSave2SQLite();
        mReturnHandler = rootCertificatePinningBundle.get_mReturnHandler();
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
     * Checks run in order and stop at the first failure, which is passed to handleErrorStatus with
     * its own code: no network gives 9001, a null or empty host gives 9002, and a missing root CA
     * stream gives 9003. A port or timeout string that is not a number throws
     * NumberFormatException, which doInBackground catches and reports with code Integer.MAX_VALUE.
     */
    private boolean checkParameters(String... params) {
        Exception e;
        if (!MobileUtil.CheckInternet(mContext)) {
            e = new NoInternetException();
        } else {
            mHostName = (0 < params.length) ? params[0] : "";
            if (mHostName == null | "".equals(mHostName)) {
                e = new ParameterWithHostNameNotFoundException();
            } else {
                mPort = (1 < params.length) ? Integer.parseInt(params[1]) : mPort;
                mTimeout = (2 < params.length) ? Integer.parseInt(params[2]) : mTimeout;
                if (mRootCaInputStream != null) {
                    return true;
                }

                e = new ParameterWithRootCertificateNotFoundException();
            }
        }
        handleErrorStatus(e);
        return false;
    }

    /**
     * Only the first error is kept, because a message that already exists is left alone. When the
     * exception has no message text, its toString form is used, so a bare new Exception() is
     * reported as "java.lang.Exception".
     */
    private void handleErrorMessage(int what, Exception e) {
        if (mReturnHandler != null && mMessage == null) {
            mMessage = new Message();
            mMessage.what = what;
            mMessage.obj = (e.getMessage() == null || "".equals(e.getMessage())) ? "" + e
                    : e.getMessage();
        }
    }

    /**
     * The order of the instanceof tests matters: SocketTimeoutException, UnknownHostException and
     * the Apache ConnectTimeoutException are all IOException subtypes, so they must be tested
     * before the general IOException case or they would all map to 9054. Any type not listed falls
     * through to Integer.MAX_VALUE.
     */
    private void handleErrorStatus(Exception e) {
        int statusCode = Integer.MAX_VALUE;
        if (e instanceof NoInternetException) {
            statusCode = 9001;
        } else if (e instanceof ParameterWithHostNameNotFoundException) {
            statusCode = 9002;
        } else if (e instanceof ParameterWithRootCertificateNotFoundException) {
            statusCode = 9003;
        } else if (e instanceof HandshakeCertificateChainNotFoundException) {
            statusCode = 9004;
        } else if (e instanceof UnknownHostException) {
            statusCode = 9051;
        } else if (e instanceof SocketTimeoutException) {
            statusCode = 9052;
        } else if (e instanceof ConnectTimeoutException) {
            statusCode = 9053;
        } else if (e instanceof IOException) {
            statusCode = 9054;
        } else if (e instanceof HttpConnectException) {
            statusCode = ((HttpConnectException) e).getResponseCode();
        }

        handleErrorMessage(statusCode, e);
    }

    /**
     * Unlike the error path, this overwrites any message already present and sets what to 0;
     * onPostExecute then stores the Boolean result in obj.
     */
    private void handleSuccessStatus() {
        if (mReturnHandler != null) {
            mMessage = new Message();
            mMessage.what = 0;
        }
    }

    /**
     * Uses the process-wide default SSL socket factory with only the configured protocols enabled.
     * The socket is closed here only when connect or handshake fails; after a successful handshake
     * the caller owns it, and doInBackground closes it in its finally block.
     */
    private SSLSocket sslHandShake() throws IOException {
        SSLSocketFactory factory =
                (SSLSocketFactory) HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLSocket socket = (SSLSocket) factory.createSocket();
        boolean connected = false;
        try {
            socket.setEnabledProtocols(mServerEnabledProtocol.GetTypeCode());
            socket.setSoTimeout(mTimeout);
            InetSocketAddress inteAddr = new InetSocketAddress(mHostName, mPort);
            socket.connect(inteAddr, mTimeout);
            socket.startHandshake();
            connected = true;
        } finally {
            if (!connected) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return socket;
    }

    /**
     * Makes a full HTTPS request through TLSSocketFactory with the configured protocols and
     * returns the certificates the server presented on that connection. getResponseCode sends the
     * request and reads the reply, so the session exists before getServerCertificates is called.
     * Key-setup failures and other non-I/O exceptions give null, which the caller reports as 9004.
     * Timeout and I/O errors are rethrown as new exceptions without the original message text.
     */
    private Certificate[] useFullCheckSolution(String hostName) throws IOException {
        Certificate[] serverCertificates = null;
        HttpsURLConnection urlConn = null;
        try {
            URL url = new URL(String.format("https://%s:%d", hostName, mPort));
            urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setConnectTimeout(mTimeout);
            urlConn.setReadTimeout(mTimeout);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            urlConn.setSSLSocketFactory(new TLSSocketFactory(factory, mServerEnabledProtocol));
            urlConn.connect();

            urlConn.getResponseCode();
            serverCertificates = urlConn.getServerCertificates();
            if (serverCertificates != null && serverCertificates.length != 0) {
                return serverCertificates;
            } else {
                return null;
            }
        } catch (KeyManagementException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (ConnectTimeoutException e) {
            throw new ConnectTimeoutException();
        } catch (IOException e) {
            throw new IOException();
        } catch (Exception e) {
            return null;
        } finally {
            if (urlConn != null) {
                try {
                    urlConn.getInputStream().close();
                } catch (Exception ignored) {
                }
                try {
                    urlConn.getErrorStream().close();
                } catch (Exception ignored) {
                }
                try {
                    urlConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks the handshake chain from the root end toward the leaf. With the Default verify type,
     * the first certificate whose key verifies the local root certificate's signature is used.
     * With Equal, the first certificate whose public key equals the root certificate's key is
     * used. Any other type never matches and gives false. Once there is a match and the integrity
     * mode is Default, the root must also be confirmed against the HTTPS chain in the same way; if
     * it is not, the method returns false straight away instead of trying further certificates.
     */
    private boolean verifyAppRootCert(Certificate[] peerCertificates,
            Certificate[] peerCertificates2) {
        Certificate rootCertSource =
                CertificateObj.ConvertInputStream2Certificate(mRootCaInputStream);
        boolean result = false;
        for (int i = peerCertificates.length - 1; i >= 0; i--) {
            Certificate certificate = peerCertificates[i];
            PublicKey publicKey = certificate.getPublicKey();
            try {
                if (CertificateVerifyType.Default == mCertificateVerifyType) {
                    rootCertSource.verify(publicKey);
                } else if (CertificateVerifyType.Equal == mCertificateVerifyType) {
                    if (publicKey.equals(rootCertSource.getPublicKey())) {
                        if (CertificateVerifyIntegrity.Default != mCertificateVerifyIntegrity) {
                            result = true;
                        } else {
                            for (int index = peerCertificates2.length - 1; index >= 0; index--) {
                                PublicKey publicKey2 = peerCertificates2[index].getPublicKey();
                                if (publicKey2.equals(rootCertSource.getPublicKey())) {
                                    result = true;
                                    break;
                                }
                            }
                        }

                        if (result) {
                            break;
                        }
                        // the root key is missing from the HTTPS connection chain
                        return false;
                    }
                    continue;
                } else {
                    continue;
                }
                if (CertificateVerifyIntegrity.Default != mCertificateVerifyIntegrity) {
                    result = true;
                } else {
                    for (int index = peerCertificates2.length - 1; index >= 0; index--) {
                        PublicKey publicKey2 = peerCertificates2[index].getPublicKey();
                        try {
                            rootCertSource.verify(publicKey2);
                            result = true;
                            break;
                        } catch (Exception e) {
                        }
                    }
                }

                if (result) {
                    break;
                }
                // the root certificate is not verified by any key of the HTTPS connection chain
                return false;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Parses the leaf subject DN by splitting on commas and then on equals signs. For example,
     * "CN=example.com, O=Org" gives the parts "CN" and "example.com", and the trimmed value is
     * compared with mCN. A value that itself contains a comma or an equals sign breaks into extra
     * pieces and never matches. Exceptions such as a cast failure are recorded as an error and
     * give false.
     */
    private boolean verifyCertsHandshakeCN(Certificate[] certs) {
        boolean result = false;
        try {
            X509Certificate x509Certificate = (X509Certificate) certs[0];
            String certCN = x509Certificate.getSubjectDN().getName();
            String[] certCNs = certCN.split(",");
            for (String cn : certCNs) {
                String[] cns = cn.split("=");
                if (cns != null && 2 == cns.length) {
                    if (cns[0] == null || !cns[0].trim().equals("CN"))
                        continue;

                    if (cns[1] == null || !cns[1].trim().equals(mCN))
                        continue;

                    return true;
                }
            }
        } catch (Exception e) {
            handleErrorStatus(e);
        }
        return result;
    }

    /**
     * Uses the last certificate's key to check the one before it, then each certificate's key to
     * check the next one toward the leaf. For a chain of three, certs[1] is verified with the key
     * of certs[2], and certs[0] with the key of certs[1]. The last certificate is never verified
     * itself, and a one-certificate chain passes because the loop does not run.
     */
    private boolean verifyCertsHandshakeChain(Certificate[] certs) {
        Certificate certChainSource = certs[certs.length - 1];
        PublicKey publicKey = certChainSource.getPublicKey();

        try {
            PublicKey subPublicKey = null;
            for (int i = certs.length - 2; i >= 0; i--) {
                Certificate cert = certs[i];
                if (certs.length - 2 == i) {
                    cert.verify(publicKey);
                } else {
                    cert.verify(subPublicKey);
                }
                subPublicKey = cert.getPublicKey();
            }
            return true;
        } catch (InvalidKeyException e) {
            handleErrorStatus(e);
        } catch (CertificateException e) {
            handleErrorStatus(e);
        } catch (NoSuchAlgorithmException e) {
            handleErrorStatus(e);
        } catch (NoSuchProviderException e) {
            handleErrorStatus(e);
        } catch (SignatureException e) {
            handleErrorStatus(e);
        } catch (Exception e) {
            handleErrorStatus(e);
        }
        return false;
    }

    /**
     * Performs the same CN parsing and comparison as verifyCertsHandshakeCN, but is applied to the
     * chain from the HTTPS connection.
     */
    private boolean verifyCertsHttpConnCN(Certificate[] certs) {
        boolean result = false;
        try {
            X509Certificate x509Certificate = (X509Certificate) certs[0];
            String certCN = x509Certificate.getSubjectDN().getName();
            String[] certCNs = certCN.split(",");
            for (String cn : certCNs) {
                String[] cns = cn.split("=");
                if (cns != null && 2 == cns.length) {
                    if (cns[0] == null || !cns[0].trim().equals("CN")) {

                    } else {
                        if (cns[1] == null || !cns[1].trim().equals(mCN)) {

                        } else {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            handleErrorStatus(e);
        }
        return result;
    }

    /**
     * Compares the host recorded in the SSL session with the requested host by exact,
     * case-sensitive string equality.
     */
    private boolean verifyHostName(SSLSocket socket) {
        return socket.getSession().getPeerHost().equals(mHostName);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        SSLSocket socket = null;
        try {
            if (!checkParameters(params))
                return false;
            socket = sslHandShake();
            Certificate[] handshakeCertificates = socket.getSession().getPeerCertificates();
            if (handshakeCertificates == null || handshakeCertificates.length == 0) {
                handleErrorStatus(new HandshakeCertificateChainNotFoundException());
                return false;
            }
            Certificate[] httpCertificates = useFullCheckSolution(mHostName);
            if (httpCertificates == null || httpCertificates.length == 0) {
                handleErrorStatus(new HandshakeCertificateChainNotFoundException());
                return false;
            }


            // Each check runs only if the one before it passed, so the first failure makes all
            // later flags false. At any pinning level other than Default, the three handshake
            // flags stay true, and only the root and HTTPS CN checks decide the result.
            boolean isVerifiedRootCert = verifyAppRootCert(handshakeCertificates, httpCertificates);
            boolean isVerifiedHttpsCertCN = isVerifiedRootCert ? verifyCertsHttpConnCN(httpCertificates) : false;

            boolean isVerifiedHandshakeCertChain = true;
            boolean isVerifiedHandshakeCertCN = true;
            boolean isVerifiedHandshakeCertHostName = true;
            if (CertificatePinningLevel.Default == mCertificatePinningLevel) {
                isVerifiedHandshakeCertChain = isVerifiedHttpsCertCN ? verifyCertsHandshakeChain(handshakeCertificates) : false;
                isVerifiedHandshakeCertCN = isVerifiedHandshakeCertChain ? verifyCertsHandshakeCN(handshakeCertificates) : false;
                isVerifiedHandshakeCertHostName = isVerifiedHandshakeCertCN ? verifyHostName(socket) : false;
            }
            if(isVerifiedRootCert
                    && isVerifiedHttpsCertCN
                    && isVerifiedHandshakeCertChain
                    && isVerifiedHandshakeCertCN
                    && isVerifiedHandshakeCertHostName)
            {
                handleSuccessStatus();
                return true;
            }

            // Checks that return false without recording their own error fall back to this generic
            // exception, reported with code Integer.MAX_VALUE. If a verify method already recorded
            // an exception, that earlier message is kept, because only the first error is stored.
            handleErrorStatus(new Exception());
            return false;
        } catch (SocketTimeoutException e) {
            handleErrorStatus(e);
        } catch (ConnectTimeoutException e) {
            handleErrorStatus(e);
        } catch (IOException e) {
            handleErrorStatus(e);
        } catch (Exception e) {
            handleErrorStatus(e);
        } finally {
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                // Clearing the success message is needed because handleErrorMessage ignores any
                // new error while mMessage is not null.
                if (mMessage != null && mMessage.what == 0) {
                    mMessage = null;
                }
                handleErrorStatus(e);
                // A return in finally replaces the try block's return value, including true. A
                // success message already set is replaced by the close error.
                return false;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread. An error message keeps its text in obj, falling back to the Boolean
     * result or an empty string; a success message (what is 0) carries the Boolean result. Nothing
     * is sent when no message was created, which is the case when there is no handler. The extra
     * data travels in the message data bundle under the key "mExtraData".
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (mMessage != null) {
            if (mMessage.what != 0) {
                mMessage.obj = (mMessage.obj != null) ? mMessage.obj : (aBoolean != null) ? aBoolean
                        : "";
            } else {
                mMessage.obj = aBoolean;
            }

            if (mReturnHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putString("mExtraData", mExtraData);
                mMessage.setData(bundle);
                mReturnHandler.sendMessage(mMessage);
            }
        }
    }

}

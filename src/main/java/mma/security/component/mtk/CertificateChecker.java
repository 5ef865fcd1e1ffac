/*
 * Checks a pinned root certificate and then starts a task that uses it, either for a handshake
 * against a host and port or for an HTTPS request. Each public entry first copies the bundle's
 * SQLite flag into the shared static CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE, and
 * every later step reads that static to choose between the SQLite store and an asset file.
 * Validity is checked before any task is started, and an invalid certificate becomes a
 * CertificateExpiredException. Failures in the validity stage are turned into an HttpsCode value
 * and posted to the bundle's return handler, while failures when starting a task are only logged.
 */
package mma.security.component.mtk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import mma.security.component.certificate.CertificateInitial;
import mma.security.component.certificate.CertificateSQLite;
import mma.security.component.certificate.exception.CertificateExpiredException;
import mma.security.component.certificate.exception.SaveCertificateException;
import mma.security.component.certificate.obj.RootCertificatePinningBundle;
import mma.security.component.certificate.root.CertificateTaskWithRoot;
import mma.security.component.diagnostics.Debug;
import mma.security.component.http.HttpsTaskWithCertificate;
import mma.security.component.http.HttpsUtil;
import mma.security.component.http.obj.HttpsCode;
import mma.security.component.http.obj.HttpsTaskBundle;
import mma.security.component.http.obj.HttpsValidityBundle;

public class CertificateChecker {
    /**
     * Returns whether the certificate is valid. In SQLite mode it first stores the asset file
     * under the name cn, throwing SaveCertificateException if saving reports failure, and then
     * checks the stored record for cn. Otherwise it reads the asset directly and asks HttpsUtil
     * for its validity. An IOException propagates if the asset cannot be opened.
     */
    private boolean CheckCertValidity(Context theAc, String resourcesCaFileName, String cn) throws IOException, SaveCertificateException {
        if (CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE) {
            boolean SaveFlag = CertificateInitial.SavePreloadCertificate(theAc, cn, theAc.getAssets().open(resourcesCaFileName));
            if (!SaveFlag) throw new SaveCertificateException();
        }

        InputStream mCaInputStream;
        if (CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE) {
            CertificateSQLite mSQLite = new CertificateSQLite(theAc);
            return mSQLite.CheckSQLiteCertificateValidity(theAc, cn);
        } else {
            mCaInputStream = theAc.getAssets().open(resourcesCaFileName);
            HttpsValidityBundle mCertStatus = HttpsUtil.CertificateCheckValidity(mCaInputStream);
            return mCertStatus.is_isVaildity();
        }
    }

    /**
     * Opens the root certificate stream, from SQLite by host or from the named asset, hands it to
     * the bundle and starts CertificateTaskWithRoot with the port and timeout passed as strings.
     * Exceptions here are written to Debug only, so the bundle's handler receives nothing.
     */
    private void CheckRootCertHandshake(Context theAc , String host, int aPort, int aTimeOut,
                                        RootCertificatePinningBundle theBundle){

        try {
            InputStream mCaInputStream = null;
            if (CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE) {
                CertificateSQLite mSQLite = new CertificateSQLite(theAc);
                mCaInputStream = mSQLite.GetCertificateInputStream(host);

            } else {
                mCaInputStream = theAc.getAssets().open(theBundle.get_mLocalRootCertificateName());
            }

            theBundle.set_mRootCaInputStream(mCaInputStream);
            CertificateTaskWithRoot theTask = new CertificateTaskWithRoot(theAc, theBundle);
            theTask.execute(host, aPort + "", aTimeOut + "");
        } catch ( IOException e) {
            String exceptionMessage = e.getMessage();
            Debug.WriteLine(exceptionMessage);
        } catch ( Exception e) {
            String exceptionMessage = e.getMessage();
            Debug.WriteLine(exceptionMessage);
        }

    }

    private void CheckRootCertificatePinning(Context theAc , String host, int aPort, int aTimeOut,
                                             RootCertificatePinningBundle theBundle){
        try {
            // This must run before CheckCertValidity. The flag is static and shared by all
            // instances and later tasks, so the most recent caller's bundle decides the storage
            // mode.
            CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE = theBundle.is_mIsSave2SQLite();
            boolean certValidity = CheckCertValidity(theAc, theBundle.get_mLocalRootCertificateName(), host);
            // A false validity result goes to UpdateCertificate, whose exception is caught below
            // and reported as EXCEPTIONCODE_CERTIFICATE_EXPIRED.
            if (certValidity) CheckRootCertHandshake(theAc, host, aPort, aTimeOut,  theBundle);
            else UpdateCertificate();
        } catch (SaveCertificateException | IOException | CertificateExpiredException e){
            handleErrorStatus(e, theBundle.get_mReturnHandler());
        } catch (Exception e) {
            handleErrorStatus(e, theBundle.get_mReturnHandler());
        }
    }

    /**
     * Uses the same stream selection as CheckRootCertHandshake, but keyed by the bundle's domain
     * name, and starts HttpsTaskWithCertificate with param. Errors are only logged.
     */
    private void GetTelegramData(Context theAc, String param, HttpsTaskBundle theBundle) {
        try {
            InputStream mCaInputStream;
            if (CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE) {
                CertificateSQLite mSQLite = new CertificateSQLite(theAc);
                mCaInputStream = mSQLite.GetCertificateInputStream(theBundle.get_mDomainName());
            } else {
                mCaInputStream = theAc.getAssets().open(theBundle.get_mLocalRootCertificateName());
            }

            theBundle.set_mCaInputStream(mCaInputStream);
            HttpsTaskWithCertificate mTask = new HttpsTaskWithCertificate(theAc, theBundle);
            mTask.execute(param);

        } catch (Exception e) {
            Debug.WriteLine(e.getMessage());
        }
    }

    private void HttpsWithCertificatePinning(Context theAc, String param, HttpsTaskBundle theBundle) {
        try {
            // Has the same ordering requirement as CheckRootCertificatePinning: the static flag
            // must be set before the validity check reads it.
            CertificateTaskWithRoot.IS_SAVE_CERTIFICATE_INTO_SQLITE = theBundle.is_mIsSave2SQLite();
            boolean certValidity = CheckCertValidity(theAc, theBundle.get_mLocalRootCertificateName(), theBundle.get_mDomainName());
            if (certValidity) GetTelegramData(theAc, param, theBundle);
            else UpdateCertificate();
        } catch (SaveCertificateException | IOException | CertificateExpiredException e){
            handleErrorStatus(e, theBundle.get_mReturnHandler());
        } catch (Exception e) {
            handleErrorStatus(e, theBundle.get_mReturnHandler());
        }
    }

    /**
     * Always throws, which sends an invalid certificate down the expired-error path in the
     * caller's catch.
     */
    private void UpdateCertificate() throws CertificateExpiredException{
        throw new CertificateExpiredException();
    }




    /**
     * Posts a Message whose what is the code and whose obj is the exception message, or the
     * exception's string form when the message is null or empty. With a null handler nothing is
     * sent.
     */
    private void handleErrorMessage(int theReturnCode, Exception theException, Handler theHandler) {
        Message returnMessage = new Message();
        returnMessage.what = theReturnCode;
        String message = (theException.getMessage() != null && !"".equals(theException.getMessage())) ? theException.getMessage() : theException + "";
        returnMessage.obj = message;
        if (theHandler != null) {
            Bundle theReturnBundle = new Bundle();
            theHandler.sendMessage(returnMessage);
        }
    }

    /**
     * SaveCertificateException is tested before IOException, so it keeps its own code even if it
     * also matches a later type. Anything unmatched gets EXCEPTIONCODE.
     */
    private void handleErrorStatus(Exception theException, Handler theHandler) {
        int returnCode = HttpsCode.EXCEPTIONCODE;
        if (theException instanceof SaveCertificateException) returnCode = HttpsCode.EXCEPTIONCODE_SAVE_CERTIFICATE;
        else if (theException instanceof IOException) returnCode = HttpsCode.EXCEPTIONCODE_IO_EXCEPTION;
        else if (theException instanceof CertificateExpiredException) returnCode = HttpsCode.EXCEPTIONCODE_CERTIFICATE_EXPIRED;
        handleErrorMessage(returnCode, theException, theHandler);
    }

    /*********************Public*****************/

    public void StartCheckRootCertificatePinningTask(Context theAc , String host, int aPort, int aTimeOut,
                                                     RootCertificatePinningBundle theBundle){
        CheckRootCertificatePinning(theAc, host,  aPort,  aTimeOut, theBundle);
    }

    public void StartCheckRootCertificatePinningTask(Context theAc , String host,
                                                     RootCertificatePinningBundle theBundle){
        // The defaults are port 443 and a timeout of 30 * 1000 = 30000, both later passed as
        // strings to CertificateTaskWithRoot.
        StartCheckRootCertificatePinningTask(theAc, host, 443, 30 * 1000, theBundle);
    }

    public void StartHttpsWithCertificatePinningTask(Context theAc, String param, HttpsTaskBundle theBundle) {
        HttpsWithCertificatePinning(theAc, param, theBundle);
    }

}

/*
 * Checks the app's runtime environment from several angles: the signing certificate fingerprint,
 * proxy settings, package name, emulator traits, installer, data directory, user-added CA
 * certificates and su binaries. Each check returns a boolean. The Remind overloads fill in a
 * default message or the Context's own package name, then delegate to their fullest overload,
 * which runs the matching check and calls showAlertDialog when it reports a risk. All methods are
 * static and share no state; each works only from the Context and arguments it receives. Most
 * checks catch exceptions and return whatever result was set before the failure, which is usually
 * false.
 */
package mma.security.component.warning;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import mma.security.component.cryptography.base64.Base64Util;

/**
 * 資安提醒功能類別
 */
public class WarningUtil {

    /**
     * 判斷密鑰是否正確
     * @param context			系統內容
     * @param KeyStoreMD5		密鑰MD5
     * @param KeyStoreSHA1		密鑰SHA1
     * @return					正確:true        其他:false
     */
    public static boolean CheckKeyStoreValidity(Context context, String KeyStoreMD5, String KeyStoreSHA1) {
        // Delegates with the calling app's own package name, so the expected fingerprints are
        // compared against the running app's signature.
        return CheckKeyStoreValidity(context, context.getPackageName(), KeyStoreMD5, KeyStoreSHA1);
    }

    /**
     * 判斷密鑰是否正確
     * @param context			系統內容
     * @param packageName		包名
     * @param KeyStoreMD5		密鑰MD5
     * @param KeyStoreSHA1		密鑰SHA
     * @return					正確:true        其他:false
     */
    public static boolean CheckKeyStoreValidity(Context context, String packageName, String KeyStoreMD5, String KeyStoreSHA1) {
        // Stays false when both expected fingerprints are null or empty, or when the package
        // lookup or hashing throws, so a call with no reference values never passes.
        boolean result = false;

        try {
            // Only the first signature of the package is compared. An unknown package name throws
            // on lookup, which is caught and gives false.
            Signature sig = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];

            //密鑰比對
            if ((KeyStoreMD5 != null && !"".equals(KeyStoreMD5)) || (KeyStoreSHA1 != null && !"".equals(KeyStoreSHA1))) {
                //判斷MD5
                boolean isIPValidity = true;

                // A null or empty expected MD5 skips this comparison and leaves isIPValidity true,
                // so the SHA-1 value alone decides.
                if (KeyStoreMD5 != null && !"".equals(KeyStoreMD5)) {
                    // doFingerprint returns colon-separated lowercase hex. Stripping colons on
                    // both sides and comparing case-insensitively accepts either "AB:CD:..." or
                    // "abcd..." as the expected value.
                    String keystoreMD5Now = doFingerprint(sig.toByteArray(), "MD5").replace(":", "");

                    if (!KeyStoreMD5.replace(":", "").equalsIgnoreCase(keystoreMD5Now)) {
                        isIPValidity = false;
                    }
                }

                //判斷SHA1
                boolean isPackageValidity = true;

                // Same normalisation as for MD5; a null or empty expected SHA-1 leaves
                // isPackageValidity true.
                if (KeyStoreSHA1 != null && !"".equals(KeyStoreSHA1)) {
                    String keystoreSHA1Now = doFingerprint(sig.toByteArray(), "SHA-1").replace(":", "");

                    if (!KeyStoreSHA1.replace(":", "").equalsIgnoreCase(keystoreSHA1Now)) {
                        isPackageValidity = false;
                    }
                }

                // Every supplied fingerprint must match; a value given alongside an empty one is
                // judged on its own.
                result = (isIPValidity && isPackageValidity);
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * 判断是否连接代理伺服器
     * @param context			系統內容
     * @param ProxyServers      允許的代理伺服器（Base64）
     * @return					否:false        是:true
     */
    public static boolean IsConnectProxyServer(Context context, String[] ProxyServers) {
        // An empty host means no proxy, and a port of -1 marks an unknown port.
        String host = "";
        int port = -1;

        try {
            // From API 14 the proxy is read from the JVM system properties; older releases query
            // android.net.Proxy with the Context.
            if (Build.VERSION.SDK_INT >= 14) {
                host = System.getProperty("http.proxyHost");
                String strPort = System.getProperty("http.proxyPort");

                // A missing port becomes "-1" so parseInt gets a number. A non-numeric port
                // throws, is caught, and leaves port at -1 while host keeps the value already
                // read.
                strPort = ((strPort == null || "".equals(strPort)) ? "-1" : strPort);
                port = Integer.parseInt(strPort);
            } else {
                host = Proxy.getHost(context);
                port = Proxy.getPort(context);
            }
        } catch (Exception ex) {

        }

        boolean result = false;

        // Any non-empty host counts as a proxy connection unless an allowed entry below matches
        // it; a null or empty host returns false.
        if (host != null && !"".equals(host)) {
            result = true;

            if (ProxyServers != null) {
                // Each entry's decoded text is split on ':'. The first part is compared with the
                // host and the second with the port text; a match on both clears the result and
                // stops the loop.
                for (String base64 : ProxyServers) {
                    //base64檢查
                    if ("".equals(base64)) {
                        continue;
                    }

                    //解碼
                    String info = Base64Util.ConvertFromBase64(base64);

                    String infoHost = info.split(":")[0];
                    String infoPort = info.split(":")[1];

                    if (host.equals(infoHost) && (port + "").equals(infoPort)) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 判断是否为正确APP
     * @param context			    系統內容
     * @param correctPackageFlag    套件标识
     * @return					    否:false        是:true
     */
    public static boolean IsCorrectPackage(Context context, String correctPackageFlag) {
        // Exact, case-sensitive comparison with the running package name; a null flag throws
        // NullPointerException at this call.
        return correctPackageFlag.equals(context.getPackageName());
    }

    /**
     * 判斷是否被安裝在模擬器上
     * @return                  否:false        是:true
     */
    public static boolean IsInstallEmulator() {
        // Checks run in stages, and each later stage runs only while no earlier stage has matched.
        // An exception keeps the result found so far.
        boolean result = false;

        // The first stage ORs Build property tests: generic or unknown fingerprints, test-keys
        // builds, and emulator model, manufacturer and product names. One hit is enough.
        try {
            //判斷硬體資訊
            result = result ||                          
                     Build.FINGERPRINT.startsWith("generic") ||
                     Build.FINGERPRINT.startsWith("unknown") ||
                     Build.FINGERPRINT.contains("vbox86p") ||
                     Build.FINGERPRINT.contains("vbox86t") ||
                     Build.FINGERPRINT.contains("vbox86tp") ||
                     Build.FINGERPRINT.contains("AMIDuOS") ||
                     Build.FINGERPRINT.contains("Andy") ||
                     Build.FINGERPRINT.contains("TiantianVM") ||
                     Build.FINGERPRINT.endsWith("test-keys") ||
                     Build.MODEL.contains("google_sdk") ||
                     Build.MODEL.contains("Emulator") ||
                     Build.MODEL.contains("Android SDK built for x86") ||
                     Build.MODEL.contains("AMIDuOS") ||
                     Build.MODEL.contains("Andy") ||
                     Build.MODEL.contains("TiantianVM") ||
                     Build.MANUFACTURER.contains("Genymotion") ||
                     Build.MANUFACTURER.contains("Windroy") ||
                     Build.MANUFACTURER.contains("Andy") ||
                     Build.MANUFACTURER.contains("TiantianVM") ||
                     Build.PRODUCT.contains("Andy") ||
                     Build.BRAND.contains("Andy") ||
                     Build.DEVICE.contains("Andy") ||
                     Build.TAGS.contains("test-keys") ||
                     (Build.BRAND.startsWith("generic") &&
                     Build.DEVICE.startsWith("generic")) ||
                    "google_sdk".equals(Build.PRODUCT);

            //判斷檔案 /storage/emulated/0/windows/BstSharedFolder
            if(result == false){
                // The presence of this shared-folder path under external storage alone marks an
                // emulator.
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder");

                result = result || file.exists();
            }

            //判斷檔案 /storage/emulated/0/YSLauncher
            if(result == false){
                // This folder is not enough by itself. It must come either with a Build.USER
                // containing "samsung", or with a "dpi" user plus an empty board, display and
                // radio version.
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "YSLauncher");

                if(file.exists()){
                    result = result || Build.USER.contains("samsung");
                    result = result || (Build.USER.contains("dpi") &&
                             Build.BOARD.equals("") &&
                             Build.DISPLAY.equals("") &&
                             Build.getRadioVersion().equals(""));
                }
            }

            //判斷檔案 /storage/emulated/0/com.microvirt.guide
            if(result == false){
                // Both the folder and a userdebug fingerprint are required.
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "com.microvirt.guide");

                result = result || (file.exists() && Build.FINGERPRINT.contains("userdebug"));
            }

            //判斷檔案
            if(result == false){
                // These names are relative paths, so File resolves them against the process's
                // working directory.
                String[] andyFiles = { "fstab.andy", "ueventd.andy.rc" };

                for (String fileString : andyFiles) {
                    File file = new File(fileString);

                    if (file.exists()) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * 判斷是否透過 Google Play 安裝
     * @param context			                系統內容
     * @return					                否:false        是:true
     */
    public static boolean IsInstallFromGooglePlay(Context context) {
        // Delegates with the calling app's own package name.
        return IsInstallFromGooglePlay(context, context.getPackageName());
    }

    /**
     * 判斷是否透過 Google Play 安裝
     * @param context			                系統內容
     * @param packageName		                包名
     * @return					                否:false        是:true
     */
    public static boolean IsInstallFromGooglePlay(Context context, String packageName) {
        boolean result = false;

        try {
            // A null installer, meaning none is recorded, makes isGooglePlay return false. An
            // unknown package throws, which is caught and also gives false.
            String installer = context.getPackageManager().getInstallerPackageName(packageName);

            result = (isGooglePlay(installer));
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * 判斷是否安裝在安全性容器上
     * @param context			    系統內容
     * @return					    否:false        是:true
     */
    public static boolean IsInstallSandBox(Context context) {
        // Delegates with the calling app's own package name.
        return IsInstallSandBox(context, context.getPackageName());
    }

    /**
     * 判斷是否安裝在安全性容器上
     * @param context			    系統內容
     * @param packageName		    包名
     * @return					    否:false        是:true
     */
    @SuppressLint("SdCardPath")
    public static boolean IsInstallSandBox(Context context, String packageName) {
        // True means the app's data directory is neither the /data/data path nor a /data/user/N
        // path with N from 0 to 99.
        boolean result = false;

        try {
            ApplicationInfo mInfo = context.getApplicationInfo();

            // The data directory always comes from the calling Context, so packageName must name
            // that same app for these paths to match. Example: for package com.x, a dataDir of
            // "/data/data/com.x" gives false at once.
            result = !String.format("/data/data/%s", packageName).equals(mInfo.dataDir);

            //路徑比對
            if(result){
                String strDirPath = "/data/user/%s/%s";

                // With "/data/user/10/com.x" the loop clears the flag at i = 10. A user number of
                // 100 or more, or any other root, stays flagged.
                for(int i = 0; i < 100; i++){
                    String dirPath = String.format(strDirPath, i, packageName);

                    if(dirPath.equals(mInfo.dataDir)){
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * 判斷是否有被安裝使用者信任的憑證
     * @param certs             信任的憑證
     * @return					否:false        是:true
     */
    public static boolean IsInstallUserCertificate(Certificate[] certs) {
        // Any exception, including a missing AndroidCAStore provider, returns false.
        boolean result = false;

        try {
            // AndroidCAStore lists the system CA certificates and the user-added ones; loading it
            // takes no stream or password.
            KeyStore keystore = KeyStore.getInstance("AndroidCAStore");

            if(keystore != null){
                keystore.load(null, null);

                Enumeration<String> aliases = keystore.aliases();

                while (aliases.hasMoreElements()) {
                    // Prefixing "" turns a null alias into the text "null" instead of failing on
                    // toLowerCase.
                    String alias = "" + aliases.nextElement();

                    //比對憑證
                    if(alias.toLowerCase().startsWith("user")){
                        //判斷是否有被安裝信任的憑證
                        result = true;

                        // A user certificate is accepted only if it is X.509 and its public key
                        // equals one key in certs; otherwise it stays flagged. An empty certs
                        // array leaves it flagged.
                        if(certs != null){
                            Certificate certificate = keystore.getCertificate(alias);

                            if(certificate instanceof X509Certificate && certificate instanceof X509Certificate){
                                for(Certificate cert : certs){
                                    result = !(certificate.getPublicKey().equals(cert.getPublicKey()));

                                    if(result == false){
                                        break;
                                    }
                                }
                            }
                        }

                        // The first user certificate that no key in certs matches ends the scan
                        // with true. Matched ones let the scan continue to the next alias.
                        if(result == true){
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    /**
     * 判斷是否被ROOT裝置
     * @return                  否:false        是:true
     */
    public static boolean IsRootDevice() {
        boolean result = false;

        try {
            String[] rootFiles = {
                    "/sbin/",
                    "/system/bin/",
                    "/system/xbin/",
                    "/data/local/xbin/",
                    "/data/local/bin/",
                    "/system/sd/xbin/",
                    "/system/bin/failsafe/",
                    "/data/local/"
            };

            // Appends "su" to each directory, e.g. "/system/xbin/su". The first file found returns
            // true.
            for (String root : rootFiles) {
                File file = new File(root + "su");

                if (file.exists()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * 提醒警告訊息（連接代理伺服器）
     * @param context			系統內容
     * @param ProxyServers      允許的代理伺服器（Base64）
     */
    public static void RemindConnectProxyServer(Context context, String[] ProxyServers) {
        String msg = "提醒您，為了提升交易安全，請勿使用代理伺服器連線。";

        // Uses the default message; the dialog appears only when a proxy is set that no allowed
        // entry matches.
        RemindConnectProxyServer(context, ProxyServers, msg);
    }

    /**
     * 提醒警告訊息（連接代理伺服器）
     * @param context			系統內容
     * @param ProxyServers      允許的代理伺服器（Base64）
     * @param msg               提示訊息
     */
    public static void RemindConnectProxyServer(Context context, String[] ProxyServers, String msg) {
        // IsConnectProxyServer decides, so a null allowed list flags any proxy.
        boolean isConnectProxyServer = IsConnectProxyServer(context, ProxyServers);

        if (isConnectProxyServer) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（判断是否为正确APP）
     * @param context			    系統內容
     * @param correctPackageFlag    套件标识
     */
    public static void RemindCorrectPackage(Context context, String correctPackageFlag) {
        String msg = "非常抱歉，您目前執行的APP，疑似已經遭到竄改，為提高安全性，建議您移除，謝謝。";

        // Uses the default message for a package name mismatch.
        RemindCorrectPackage(context, correctPackageFlag, msg);
    }

    /**
     * 提醒警告訊息（判断是否为正确APP）
     * @param context			    系統內容
     * @param correctPackageFlag    套件标识
     * @param msg               提示訊息
     */
    public static void RemindCorrectPackage(Context context, String correctPackageFlag, String msg) {
        boolean isCorrectPackage = IsCorrectPackage(context, correctPackageFlag);

        // Warns when the running package name differs from correctPackageFlag.
        if (!isCorrectPackage) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（安裝防毒軟體)
     * @param context			系統內容
     */
    public static void RemindInstallAntiVirusApp(Context context) {
        String msg = "為了提升交易安全，系統建議於您於智慧型裝置安裝防毒軟體。";

        // Uses the default message.
        RemindInstallAntiVirusApp(context, msg);
    }

    /**
     * 提醒警告訊息（安裝防毒軟體)
     * @param context			系統內容
     * @param msg               提示訊息
     */
    public static void RemindInstallAntiVirusApp(Context context, String msg) {
        // No check runs here; the dialog is always shown.
        showAlertDialog(context, msg);
    }

    /**
     * 提醒警告訊息（安裝在模擬器上)
     * @param context			系統內容
     */
    public static void RemindInstallEmulator(Context context) {
        String msg = "提醒您，為了提升交易安全，請於可信任之實體裝置上安裝本系統。";

        // Uses the default message.
        RemindInstallEmulator(context, msg);
    }

    /**
     * 提醒警告訊息（安裝在模擬器上)
     * @param context			系統內容
     * @param msg               提示訊息
     */
    public static void RemindInstallEmulator(Context context, String msg) {
        // IsInstallEmulator reads only Build values and storage paths, so the Context is used only
        // for the dialog.
        boolean isInstallEmulator = IsInstallEmulator();

        if (isInstallEmulator) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（判斷是否透過 Google Play 安裝）
     * @param context           系統內容
     */
    public static void RemindInstallFromGooglePlay(Context context) {
        String msg = "非常抱歉，您目前執行的APP，並不是由 Google 所提供的『Google 商店』下載，為提高安全性，建議您移除，謝謝。";

        // Uses the default message; the package name is resolved by the next overload.
        RemindInstallFromGooglePlay(context, msg);
    }

    /**
     * 提醒警告訊息（判斷是否透過 Google Play 安裝）
     * @param context           系統內容
     * @param msg               提示訊息
     */
    public static void RemindInstallFromGooglePlay(Context context, String msg) {
        // Resolves the package name from the Context before delegating.
        RemindInstallFromGooglePlay(context, context.getPackageName(), msg);
    }

    /**
     * 提醒警告訊息（判斷是否透過 Google Play 安裝）
     * @param context           系統內容
     * @param packageName       包名
     * @param msg               提示訊息
     */
    public static void RemindInstallFromGooglePlay(Context context, String packageName, String msg) {
        boolean isInstallFromGooglePlay = IsInstallFromGooglePlay(context, packageName);

        // A failed installer lookup also yields false, so it shows the dialog too.
        if (!isInstallFromGooglePlay) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（安裝在安全性容器上)
     * @param context			系統內容
     */
    public static void RemindInstallSandBox(Context context) {
        String msg = "提醒您，為了提升交易安全，請於可信任之原生作業環境上安裝本系統。";

        // Uses the default message; the package name is resolved by the next overload.
        RemindInstallSandBox(context, msg);
    }

    /**
     * 提醒警告訊息（安裝在安全性容器上)
     * @param context			系統內容
     * @param msg               提示訊息
     */
    public static void RemindInstallSandBox(Context context, String msg) {
        // Resolves the package name from the Context before delegating.
        RemindInstallSandBox(context, context.getPackageName(), msg);
    }

    /**
     * 提醒警告訊息（安裝在安全性容器上)
     * @param context			系統內容
     * @param packageName		包名
     * @param msg               提示訊息
     */
    public static void RemindInstallSandBox(Context context, String packageName, String msg) {
        // The data directory path decides the result, as IsInstallSandBox describes.
        boolean isInstallSandBox = IsInstallSandBox(context, packageName);

        if (isInstallSandBox) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（信任的憑證）
     * @param context			    系統內容
     * @param certs                 信任的憑證
     */
    public static void RemindInstallUserCertificate(Context context, Certificate[] certs) {
        String msg = "提醒您，您的裝置上安裝了信任的憑證，可能造成第三方可以監控您的網路活動，請您檢查信任的憑證。";

        // Uses the default message.
        RemindInstallUserCertificate(context, certs, msg);
    }

    /**
     * 提醒警告訊息（信任的憑證）
     * @param context			    系統內容
     * @param certs                 信任的憑證
     * @param msg               提示訊息
     */
    public static void RemindInstallUserCertificate(Context context, Certificate[] certs, String msg) {
        // With certs null, any user-installed certificate triggers the warning.
        boolean IsInstallUserCertificate = IsInstallUserCertificate(certs);

        if (IsInstallUserCertificate) {
            showAlertDialog(context, msg);
        }
    }

    /**
     * 提醒警告訊息（ROOT裝置）
     * @param context			系統內容
     */
    public static void RemindRootDevice(Context context) {
        String msg = "系統偵測到您的智慧型裝置疑似已經遭到破解。提醒您這將可能造成交易過程風險的提升。";

        // Uses the default message.
        RemindRootDevice(context, msg);
    }

    /**
     * 提醒警告訊息（ROOT裝置）
     * @param context			系統內容
     * @param msg               提示訊息
     */
    public static void RemindRootDevice(Context context, String msg) {
        // Shows the dialog when an su file exists in any listed directory.
        boolean isRootDevice = IsRootDevice();

        if (isRootDevice) {
            showAlertDialog(context, msg);
        }
    }

    /***********************************************************************
     * Private Methods
     ***********************************************************************/
    /**
     * 計算指紋（以:分隔的十六進位字串）
     * @param hash         資料
     * @param algorithm    演算法
     */
    private static String doFingerprint(byte[] hash, String algorithm) throws NoSuchAlgorithmException {
        // An unsupported algorithm name throws NoSuchAlgorithmException. Both callers pass "MD5"
        // or "SHA-1" inside a try, so a failure there reads as a false check.
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(hash);

        byte[] byteData = md.digest();

        String hexString = "";
        for (int i = 0; i < byteData.length; i++) {
            //若為第一碼則不加上:號
            if (i != 0)
                hexString += ":";

            // Masking with 0xFF maps the signed byte to 0-255, so (byte)-1 becomes "ff" rather
            // than "ffffffff". Single digits are zero-padded, so 0x0a gives "0a".
            String hex = Integer.toHexString(byteData[i] & 0xFF);

            if (hex.length() == 1)
                hexString += "0" + hex;
            else
                hexString += hex;
        }

        // An MD5 digest gives 16 pairs joined as "xx:xx:...", 47 characters; SHA-1 gives 20 pairs,
        // 59 characters.
        return hexString;
    }

    /**
     * 判斷是否 Google Play (商店)
     * @param installer         安裝方式
     */
    private static boolean isGooglePlay(String installer) {
        // com.android.vending is the Play Store's package name; comparing from the literal side
        // makes a null installer give false rather than throw.
        return "com.android.vending".equals(installer);
    }

    /**
     * 彈出警告（提醒）視窗
     * @param context           系統內容
     * @param msg               提示訊息
     */
    private static void showAlertDialog(Context context, String msg) {
        // Any failure while building or showing the dialog is swallowed, so callers get no signal
        // that nothing appeared.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("提示訊息");
            builder.setMessage(msg);

            //設定『確定』按鈕
            String strBtnTxt = "確定";

            // The single button only dismisses; the dialog stays cancelable, so back or an outside
            // tap also closes it.
            builder.setPositiveButton(strBtnTxt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // show() displays the dialog and returns without waiting, so the Remind methods do not
            // block on the user's answer.
            builder.show();
        } catch (Exception ex) {

        }
    }
}

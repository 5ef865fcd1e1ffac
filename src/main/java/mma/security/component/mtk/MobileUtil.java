/*
 * Static helpers for device checks: network availability, device identifiers built from Build
 * fields plus the serial or Android ID, running non-system apps that request the mock-location or
 * system-alert-window permission, mock locations, extra displays, the ADB setting, and FLAG_SECURE
 * on an activity window. The permission checks flow through getRunningApps, which collects and
 * deduplicates package names from processes, tasks and services and drops system packages.
 * getListOfSpecificPermissionApps then keeps those whose manifest requests the permission, and
 * getListOfAppsLabel turns them into labels. Many public checks catch every exception and fall
 * back to false or an empty list.
 */
package mma.security.component.mtk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class MobileUtil {
    /**
     * Permission name shared by the mock-location lookups below.
     */
    private static final String ACCESS_MOCK_LOCATION = "android.permission.ACCESS_MOCK_LOCATION";

    /**
     * 檢查網路是否可使用(參數：Activity/Application/Context)
     */
    public static boolean CheckInternet(Context theAc) {


        // Returns true only when the service exists and the active network is both available and
        // connected. No active network gives false.
        ConnectivityManager mConn = (ConnectivityManager) theAc.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConn != null) {

            NetworkInfo info = mConn.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected())
                return true;

        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static String GetPseudoUniqueID(Context context) {
        // This is concatenation, not addition: "359" is a String, so each length % 10 is appended
        // as one digit. For example, a BOARD of length 12 and a BRAND of length 7 add "2" and "7",
        // giving a 10-character string in all.
        String m_szDevIDShort = "359" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10
                + Build.HARDWARE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        String serial = "";
        String m_szAndroidID = "";
        try {
            // Build.getSerial is used from Android O onward. When it throws, for instance for a
            // missing permission, the catch block builds the ID from the Android ID instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else serial = Build.SERIAL;
            // A null, empty or "unknown" serial, in any letter case, is replaced by the Android
            // ID.
            if (serial == null || serial.length() == 0 || "UNKNOWN".equals(serial.toUpperCase())) {
                m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                serial = m_szAndroidID;
            }
            // The prefix hash fills the high 64 bits and the serial hash the low 64 bits, each int
            // sign-extended, so equal inputs always yield the same UUID string.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode());
            return deviceUuid.toString();
        }
    }
    /**
     * Uses the same prefix as GetPseudoUniqueID but always takes the Android ID for the low bits.
     * The catch block repeats the same lookup.
     */
    public static String GetPseudoUniqueID_AndroidID(Context context) {
        String m_szDevIDShort = "359" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10
                + Build.HARDWARE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        String m_szAndroidID = "";
        try {
            m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode());
            return deviceUuid.toString();
        }
    }

    /**
     * Delegates, so the serial is tried first and the Android ID is only a fallback.
     */
    public static String GetPseudoUniqueID_Serial(Context theAc) {
        return GetPseudoUniqueID(theAc);
    }


    /**
     * 取得偽裝定位的App名字
     */
    public static List<String> GetRunningMockLocationAppName(Context theContext) {
        List<String> theReturnList = new ArrayList<String>();

        try {
            // Only running, non-system packages that request the permission are labelled. If
            // anything throws, the assignment never happens, so the initial empty list is cleared
            // and returned.
            theReturnList = MobileUtil.getListOfAppsLabel(theContext, MobileUtil.getListOfSpecificPermissionApps(theContext, ACCESS_MOCK_LOCATION));

        } catch (Exception e) {
            theReturnList.clear();
        }

        return theReturnList;
    }

    /**
     * 取得系統侷窗的App名字
     */
    public static List<String> GetRunningSystemAlertWindowAppName(Context theContect) {
        List<String> theReturnList = new ArrayList<String>();

        try {
            // Follows the same flow as GetRunningMockLocationAppName, using the
            // system-alert-window permission.
            theReturnList = MobileUtil.getListOfAppsLabel(theContect, MobileUtil.getListOfSpecificPermissionApps(theContect, "android.permission.SYSTEM_ALERT_WINDOW"));
        } catch (Exception e) {
            theReturnList.clear();
        }


        return theReturnList;
    }

    public static boolean HasMockLocationAppRunning(Context theContext) {
        boolean theReturnStatus = false;
        try {
            // Returns true when at least one non-system running package requests the permission.
            // An exception leaves the result false.
            List<String> theAppsPermissionList = MobileUtil.getListOfSpecificPermissionApps(theContext, ACCESS_MOCK_LOCATION);
            if (theAppsPermissionList != null && theAppsPermissionList.size() > 0) theReturnStatus = true;
            else theReturnStatus = false;

        } catch (Exception e) {

        }

        return theReturnStatus;
    }

    /**
     * 檢查系統(使用者在螢幕預留比較大塊可控空間)
     */
    public static boolean HasSystemAlertWindowAppRunning(Context theContext) {
        boolean theReturnStatus = false;
        try {
            // Applies the same test with the system-alert-window permission.
            List<String> theAppsPermissionList = MobileUtil.getListOfSpecificPermissionApps(theContext, "android.permission.SYSTEM_ALERT_WINDOW");
            if (theAppsPermissionList != null && theAppsPermissionList.size() > 0) theReturnStatus = true;
            else theReturnStatus = false;

        } catch (Exception e) {

        }

        return theReturnStatus;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean IsMockLocation(Location theLocation) {
        // Requires API 18, as the TargetApi annotation marks. A null location throws here.
        return theLocation.isFromMockProvider();
    }

    // 裝置螢幕檢查器
    public static boolean IsScreenMirror(Context theContext) {
        boolean theReturnStatus = false;
        try {
            // Below API 17 the count stays 1, so the result is false. From API 17 on, a built-in
            // screen plus one presentation display, for example, gives 2 and returns true.
            int nDisplays = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayManager dm = (DisplayManager) theContext.getSystemService(Context.DISPLAY_SERVICE);
                nDisplays = dm.getDisplays().length;
            }

            if (nDisplays > 1) theReturnStatus = true;
            else theReturnStatus = false;

        } catch (Exception e) {
            theReturnStatus = false;
        }
        return theReturnStatus;
    }
    // 檢查開發者模式
    public static boolean IsTurnOnDeveloperOptions(Context theContext) {
        boolean theReturnStatus = false;
        try {
            // Reads the ADB_ENABLED secure setting, not a developer-options setting. A missing
            // value defaults to 0, and any value above 0 returns true.
            if (Settings.Secure.getInt(theContext.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0) > 0)

                theReturnStatus = true;
            else theReturnStatus = false;

        } catch (Exception e) {
            theReturnStatus = false;
        }

        return theReturnStatus;
    }

    /**
     * Clears the FLAG_SECURE that SetScreenshotDisable sets. Exceptions are swallowed.
     */
    public static void ReleaseScreenshotDisable(Activity theActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // just work for >= ICE_CREAM_SANDWICH
                theActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets FLAG_SECURE on the window, which keeps its content out of screenshots and non-secure
     * displays. Exceptions are swallowed.
     */
    public static void SetScreenshotDisable(Activity theActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // just work for >= ICE_CREAM_SANDWICH
                theActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unknown package names are skipped, so the result can be shorter than the input and its
     * indexes need not line up with it. A null ApplicationInfo gives "Unknown".
     */
    public static List<String> getListOfAppsLabel(Context theContext, List<String> packages) {
        List<String> theReturnList = new ArrayList<String>();
        ApplicationInfo thisApp;
        PackageManager pm = theContext.getPackageManager();
        for (String packageName : packages) {
            try {
                thisApp = pm.getApplicationInfo(packageName, 0);
                theReturnList.add(thisApp != null ? String.valueOf(pm.getApplicationLabel(thisApp)) : "Unknown");
            } catch (PackageManager.NameNotFoundException nfe) {
                continue;
            }

        }
        return theReturnList;
    }

    private static List<String> getListOfSpecificPermissionApps(Context theContext, String permission) {
        // System packages are excluded before the permission test runs.
        List<String> theAppsPermissionList = getRunningApps(theContext, false);

        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = theAppsPermissionList.size() - 1; i >= 0; i--) {
            if (!hasAppPermission(theContext, theAppsPermissionList.get(i), permission)) {
                theAppsPermissionList.remove(i);
            }
        }
        return theAppsPermissionList;
    }

    public static List<String> getRunningApps(Context theContext, boolean containSystemApp) {

        // Gathers package names from three sources: every package of each running process, the top
        // activity of up to 1000 tasks, and up to 1000 running services.
        ActivityManager am = (ActivityManager) theContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> apps = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            for (String pkg : procInfo.pkgList) {
                apps.add(pkg);
            }
        }


        // getRunningTasks sits in its own try, so a failure there only logs and keeps the process
        // names already collected.
        try {
            for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(1000)) {
                ComponentName componentInfo = taskInfo.topActivity;
                apps.add(componentInfo.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(1000)) {
            ComponentName componentInfo = serviceInfo.service;
            apps.add(componentInfo.getPackageName());
        }
        // Distinct
        List<String> unique = new ArrayList<String>(new HashSet(apps));
        // remove system app
        if (!containSystemApp) {
            // Walks backwards for the same reason as in getListOfSpecificPermissionApps.
            for (int i = unique.size() - 1; i >= 0; i--) {
                if (MobileUtil.isSystemPackage(theContext, unique.get(i))) {
                    unique.remove(i);
                }
            }
        }
        return unique;
    }

    private static boolean hasAppPermission(Context context, String packageName, String thePermission) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. The match is
            // exact, and a package that cannot be found yields false.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);


            if (packageInfo.requestedPermissions != null) {
                for (String requestedPerm : packageInfo.requestedPermissions) {
                    if (requestedPerm.equals(thePermission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSystemPackage(Context context, String packageName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // System status is the FLAG_SYSTEM bit of the app's flags. A package that cannot be
            // found counts as non-system and is kept.
            result = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}

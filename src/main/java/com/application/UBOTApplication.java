package com.application;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raldeza.UBOT.util.LocationHelper;

import mma.security.component.diagnostics.Debug;

/**
 * The application: keeps itself for the static content resolver and reads the package version.
 */
public class UBOTApplication extends Application {

    private static UBOTApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LocationHelper.init(this);
    }

    public static ContentResolver getAppContentResolver() {
        return instance.getContentResolver();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.WriteLine(e.toString());
            return null;
        }
    }
}

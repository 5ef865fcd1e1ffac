package com.raldeza.UBOT.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Takes a photo through PhotoActivity and holds the saved photo's Uri, as GalleryHelper does for
 * the gallery.
 */
public class CameraUtil {
    /**
     * Static and shared across the process: the last photo taken, or null after a cancelled capture.
     */
    private static Uri photoUri;

    public static void takePhoto(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoActivity.class));
    }

    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static void setPhotoUri(Uri uri) {
        photoUri = uri;
    }

    public static Uri getPhotoUri() {
        return photoUri;
    }

    public static void onCaptureCancelled() {
        photoUri = null;
    }
}

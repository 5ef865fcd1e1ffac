package com.raldeza.UBOT.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GalleryHelper {
    /**
     * Static and shared across the process. Stays set until clearPhotoUri or the next setPhotoUri.
     */
    private static Uri photoUri;
    public static boolean pickerActive;

    public static void clearPhotoUri() {
        if (photoUri != null)
            photoUri = null;
    }

    public static void onActivityResultCode(int result) {
    }

    public static void openGallery(Context context) {
        // Reset before launching GalleryActivity.
        pickerActive = false;
        Intent galleryIntent = new Intent(context, GalleryActivity.class);
        context.startActivity(galleryIntent);
    }

    public static void setPhotoUri(Uri uri) {
        photoUri = uri;
    }

    public static Uri getPhotoUri() {
        return photoUri;
    }
}

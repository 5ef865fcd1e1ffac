package com.raldeza.UBOT.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.application.UBOTApplication;

import java.io.File;

import mma.security.component.diagnostics.Debug;

public class TempPhotoCleaner {

    public static void deleteTempPhoto() {
        File file = new File("UBOT_TEMP_CACHE.jpg");

        if (file.exists()) {
            Debug.WriteLine("deletePhoto: " + file.delete());
        }
    }

    /**
     * Removes the MediaStore row whose _data equals the absolute path. It only runs while the file
     * still exists.
     */
    public static void deleteFromMediaStore(File file) {
        if (file != null && file.exists()) {
            UBOTApplication.getAppContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Removes the newest gallery image only if it was modified within 15000 ms. A photo from 10 s
     * ago goes, one from 20 s ago stays. Any exception, including an empty gallery, is only
     * logged.
     */
    public static void cleanRecentPhoto() {
        try {
            File file = findLatestPhoto();

            if (System.currentTimeMillis() - file.lastModified() < 15000) {
                deleteFromMediaStore(file);
            }
        } catch (Exception e) {
            Debug.WriteLine("MrR:\t" + e.toString());
        }
    }

    /**
     * Newest by DATE_ADDED. Returns null when the query gives no cursor or no rows.
     */
    public static File findLatestPhoto() {
        File file = null;

        String[] projection = {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_ADDED};

        Cursor photoCursor = UBOTApplication.getAppContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        if (photoCursor != null && photoCursor.getCount() != 0) {
            photoCursor.moveToFirst();
            String newestPhotoPath = photoCursor.getString(photoCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));

            file = new File(newestPhotoPath);
        }
        if (photoCursor != null) {
            photoCursor.close();
        }

        return file;
    }
}

/*
 * Watches the image tables of the media store and reports new images to a Listener. After
 * register, each change with a URI checks the read-storage permission: when granted, it looks up
 * the file path for that URI and reports it through onImageAdded if it is a jpg or png file that
 * passes the age check; when not granted, it reports only onImagesChanged. The observer's Handler
 * is created with the object, so the constructing thread needs a Looper.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MediaObserver {

    private Context context;

    private Listener listener;

    /**
     * new Handler() binds to the current thread's Looper and throws if that thread has none.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            if (hasReadPermission()) {
                // The path is only queried with permission, since reading the DATA column needs
                // storage access.
                String newPath = queryImagePath(context, uri);
                if (!TextUtils.isEmpty(newPath) && isValidImage(newPath)) {
                    notifyImageAdded(newPath);
                }
            } else {
                notifyChange();
            }
        }
    };

    public MediaObserver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the DATA column of the first row, or null when the cursor is null, empty, or throws
     * IllegalStateException; the cursor is closed in every case.
     */
    private String queryImagePath(Context context, Uri uri) {

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(index);

                return path;
            }
        } catch (IllegalStateException e) {
            // ignored, treated as no result
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The extension test is case-insensitive, so "IMG.PNG" passes but "photo.jpeg" does not. A
     * file that does not exist, or any file on SDK below N, is judged by extension alone.
     */
    private boolean isValidImage(String path) {

        boolean isValidFormat = null != path && (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("png"));

        if (isValidFormat) {

            File f = new File(path);

            if (f.exists()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Date modifiedDate = new Date(f.lastModified());

                    Calendar calendar = Calendar.getInstance();

                    Date nowDate = calendar.getTime();

                    long diff = nowDate.getTime() - modifiedDate.getTime();

                    // The conversion truncates: a file 10 days and 23 hours old counts as 10 days
                    // and passes, 11 full days fails. A modified time in the future gives a
                    // negative difference and passes.
                    long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                    isValidFormat = days <= 10;
                }
            }
        }

        return isValidFormat;
    }

    private boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void notifyImageAdded(String path) {
        if (null != listener) {
            listener.onImageAdded(path);
        }
    }

    private void notifyChange() {
        if (null != listener) {
            listener.onImagesChanged();
        }
    }

    /**
     * Both registrations share one observer, so a change in either table arrives through the same
     * onChange.
     */
    public void register() {
        //這樣才會訂閱子資料夾的內容
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);

        // Passing true here as well delivers changes for descendant URIs of the internal table.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                true, observer);
    }

    /**
     * Callbacks run on the thread of the Handler the observer was built with.
     */
    public interface Listener {

        void onImagesChanged();

        void onImageAdded(String path);
    }
}

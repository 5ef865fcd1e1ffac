/*
 * Invisible helper activity that opens the system image picker, stores the chosen image as a
 * compressed copy in the temporary directory and reports its URI to GalleryHelper.
 * GalleryHelper.pickerActive is the shared flag that ties the picker launch to this activity
 * closing.
 */
package com.raldeza.UBOT.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raldeza.UBOT.Services.Download.ImageUtils;

import java.io.IOException;

public class GalleryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pickImage();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the picker returns. While the flag from pickImage is still set, it is cleared
        // and the activity finishes, so the activity does not stay on screen afterwards.
        if (GalleryHelper.pickerActive) {
            GalleryHelper.pickerActive = false;
            finish();
        }
    }

    private void pickImage() {
        GalleryHelper.pickerActive = true;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(Uri.parse("content://media/internal/images/media"));
        // 1012 is the request code that onActivityResult checks to recognise this picker.
        startActivityForResult(intent, 1012);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        if (requestCode == 1012 && RESULT_OK == resultCode) {
            GalleryHelper.onActivityResultCode(resultCode);
            Uri uri = resultIntent.getData();
            Uri fileUri = ImageUtils.resolveFileUri(uri, this);
            // Named from the current time in milliseconds to keep successive picks apart.
            String filename = ImageUtils.getTmpDir() + System.currentTimeMillis() + ".png";
            Uri savedFileUri = Uri.parse(filename);

            try {
                // The picked image is loaded within 1440×1440, compressed as JPEG at quality 75
                // and written to the new path.
                ImageUtils.saveBytes(ImageUtils.compressToJpegBytes(BitmapLoader.loadFromUri(1440, 1440, fileUri), 75), savedFileUri.getPath());
                // Reached only if saving succeeded; an IOException skips it silently, leaving the
                // helper without a photo URI.
                GalleryHelper.setPhotoUri(savedFileUri);
            }
            catch (IOException e) {

            }
        }
    }
}

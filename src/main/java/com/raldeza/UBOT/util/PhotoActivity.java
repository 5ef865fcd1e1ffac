/*
 * Captures a photo with the system camera into an app file, rewrites it upright and downsized, and
 * passes its URI to CameraUtil. onCreate starts the capture unless a saved imageUri shows one is
 * already in progress, and onSaveInstanceState keeps that URI across recreation. onActivityResult
 * either processes the file or reports cancellation, then finishes. getRotationDegrees,
 * rotateBitmap and saveRotatedPhoto make up the processing step.
 */
package com.raldeza.UBOT.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.raldeza.UBOT.Services.Download.ImageUtils;

import java.io.File;

import mma.security.component.diagnostics.Debug;

public class PhotoActivity extends Activity{

        private static final String TAG = PhotoActivity.class.getSimpleName();
        /**
         * Points to the file the camera writes to; it must survive recreation because
         * onActivityResult reads it after the camera returns.
         */
        private Uri imageUri;
        private static final String KEY_IMAGE_URI = "imageUri";

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                imageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
            }
            // Skipping capture when a URI was restored prevents a second camera launch after the
            // activity is recreated while the camera is open.
            if (imageUri == null) {
                capturePhoto();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState)
        {
            super.onSaveInstanceState(outState);
            outState.putParcelable(KEY_IMAGE_URI, imageUri);
        }

        private int getRotationDegrees(Context context, Uri photoUri) {
            // With these defaults, a file without EXIF rotation, or one that cannot be read, is
            // treated as upright.
            int orientation = 1;
            int degree = 0;

            try {
                ContentResolver cr = context.getContentResolver();
                cr.notifyChange(photoUri, null);

                File file = new File(photoUri.getPath());
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotations are handled; mirrored orientations and the normal
                // value leave 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            } catch (Exception e) {
                // Any failure, such as a missing file, falls back to no rotation.
                degree = 0;
            }
            return degree;
        }

        private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotating by 90 or 270 swaps width and height, e.g. 640×480 becomes 480×640; filter
            // true smooths the resampled pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }

        private void saveRotatedPhoto() {

            String filePath = imageUri.getPath();
            // The file is decoded within 640×480 bounds, so the saved photo is also reduced to
            // about that size.
            Bitmap bitmap = BitmapLoader.loadFromPath(640, 480, filePath);
            // Orientation must be read before saveJpeg below overwrites the same path, because
            // after that the file holds the already rotated image.
            int degree = getRotationDegrees(this, imageUri);

            if (degree != 0) {
                bitmap = rotateBitmap(degree, bitmap);
            }

            try {
                // Writes back to the path the camera used, so imageUri stays valid for CameraUtil.
                ImageUtils.saveJpeg(this, bitmap, filePath);
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }

            // Frees the pixel memory at once, so the bitmap must not be used after this.
            bitmap.recycle();
            System.gc();
        }

        private void capturePhoto() {

            String filename = ImageUtils.createFileName();
            File file = ImageUtils.createFile(ImageUtils.photoDir, filename);
            imageUri = Uri.fromFile(file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content URI from FileProvider under the authority package name
            // + ".provider", while imageUri keeps the file URI used for local reads.
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 0 is what onActivityResult checks.
            startActivityForResult(intent, 0);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
        {
            if (requestCode == 0) {
                if (RESULT_OK == resultCode) {
                    saveRotatedPhoto();
                    // Called after saveRotatedPhoto so CameraUtil receives the processed file.
                    CameraUtil.setPhotoUri(imageUri);
                } else {
                    CameraUtil.onCaptureCancelled();
                }
                finish();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);
        }
}

/*
 * Shared base for screens that collect up to four document photos, each shown in an ImageView
 * bound to a PhotoSlot. Tapping a slot records it in currentPhoto and opens a menu. Taking or
 * picking a photo first requests permissions (1002 for the camera, 1001 for the gallery); once
 * they are granted, CameraUtil or GalleryHelper is launched. When the activity comes back,
 * onRestart fetches the new uri from the matching helper, and showPhoto scales it, watermarks the
 * two ID slots, stores a base64 PNG in photoPaths and updates the view. Subclasses must set a
 * layout holding the four ImageViews before calling bindViews.
 */
package com.raldeza.UBOT.creditcard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.permission.PermissionHelper;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;
import com.raldeza.UBOT.util.BitmapLoader;
import com.raldeza.UBOT.util.CameraUtil;
import com.raldeza.UBOT.util.GalleryHelper;

import mma.security.component.diagnostics.Debug;

// 上傳證件與財力證明照片的共用 Activity
public class UploadBaseActivity extends ParentCreditCardActivity {

    private static final String TAG = UploadBaseActivity.class.getSimpleName();

    /**
     * Menu choices. label is both the text shown in the dialog and the key that showPhotoOptions
     * uses to match a tapped item back to its action.
     */
    protected enum PhotoAction {
        // @formatter:off
        TakePhoto   ("拍照"),
        SelectPhoto ("選擇照片"),
        Delete      ("刪除"),
        Cancel      ("取消");
        // @formatter:on

        public final String label;

        PhotoAction(String label) {
            this.label = label;
        }
    }

    /**
     * Maps each photo area to its ImageView id and to the drawable restored when the photo is
     * deleted.
     */
    protected enum PhotoSlot {
        // @formatter:off
        Photo1(R.id.identification1, R.drawable.ic_uploadbase_default),
        Photo2(R.id.identification2, R.drawable.ic_uploadbase_default),
        Photo3(R.id.financial,       R.drawable.ic_uploadbase_default),
        Photo4(R.id.others,          R.drawable.ic_uploadbase_default);
        // @formatter:on

        final int viewId;
        final int drawableId;
        /**
         * Enum constants are single shared instances, so photoUri is static state. It outlives
         * this activity and is seen by every subclass, which is why onDestroy resets all four and
         * UploadCreditCardFile reads it directly.
         */
        Uri photoUri;

        PhotoSlot(int viewId, int drawableId) {
            this.viewId = viewId;
            this.drawableId = drawableId;
        }
    }

    /**
     * Holds, for each slot, the base64 PNG text that showPhoto produced, or an empty string when
     * the slot has no photo. These strings are what UploadCreditCardFile uploads.
     */
    public class PhotoPaths {
        public String photo1Path = "";
        public String photo2Path = "";
        public String photo3Path = "";
        public String photo4Path = "";

        public String getPhoto3Path() {
            return photo3Path;
        }

        public void setPhoto3Path(String photo3Path) {
            this.photo3Path = photo3Path;
        }

        public String getPhoto1Path() {
            return photo1Path;
        }

        public void setPhoto1Path(String photo1Path) {
            this.photo1Path = photo1Path;
        }

        public String getPhoto2Path() {
            return photo2Path;
        }

        public void setPhoto2Path(String photo2Path) {
            this.photo2Path = photo2Path;
        }

        public String getPhoto4Path() {
            return photo4Path;
        }

        public void setPhoto4Path(String photo4Path) {
            this.photo4Path = photo4Path;
        }

    }

    protected PhotoPaths photoPaths = new PhotoPaths();
    /**
     * Set when the user picks TakePhoto or SelectPhoto, so that onRestart knows which helper holds
     * the new uri.
     */
    protected PhotoAction currentAction;
    /**
     * The slot tapped last. It stays set while the camera or gallery is open and is used again in
     * onRestart.
     */
    protected PhotoSlot currentPhoto;
    protected ImageView identification1Image;
    protected ImageView identification2Image;
    protected ImageView financialImage;
    protected ImageView othersImage;

    /**
     * Loads the uri bounded to 1440 by 1440 through BitmapLoader, then asks ImageUtils to draw the
     * fixed watermark text with variant did. If drawing throws, the error is logged and the plain
     * loaded bitmap is returned instead.
     */
    protected Bitmap prepareImage(int resId, Uri photoUri, int did) {
        Bitmap bitmap = BitmapLoader.loadFromUri(1440, 1440, photoUri);

        try {
            bitmap = ImageUtils.drawWatermark(this, bitmap, "限範例機構業務使用", did);
        } catch (Exception ex) {
            Debug.WriteLine(TAG, ex.toString());
        }

        return bitmap;
    }

    protected void showPhoto(PhotoSlot currentPhoto) {
        // Slots 1 and 2 get watermark variants 1 and 2 and show the watermarked bitmap. Slots 3
        // and 4 pass 0 and show a second bitmap loaded from the uri path. In every slot the
        // encoded PNG comes from prepareImage's result.
        boolean isWatermark = true;
        int watermark = 1;
        Bitmap pathBitmap = null;
        if (currentPhoto == PhotoSlot.Photo1) {
            pathBitmap = prepareImage(currentPhoto.viewId, currentPhoto.photoUri, watermark);
            photoPaths.setPhoto1Path(ImageUtils.toBase64Png(pathBitmap));
        } else if (currentPhoto == PhotoSlot.Photo2) {
            watermark = 2;
            pathBitmap = prepareImage(currentPhoto.viewId, currentPhoto.photoUri, watermark);
            photoPaths.setPhoto2Path(ImageUtils.toBase64Png(pathBitmap));
        } else if (currentPhoto == PhotoSlot.Photo3) {
            isWatermark = false;
            pathBitmap = prepareImage(currentPhoto.viewId, currentPhoto.photoUri, 0);
            photoPaths.setPhoto3Path(ImageUtils.toBase64Png(pathBitmap));
        } else if (currentPhoto == PhotoSlot.Photo4) {
            isWatermark = false;
            pathBitmap = prepareImage(currentPhoto.viewId, currentPhoto.photoUri, 0);
            photoPaths.setPhoto4Path(ImageUtils.toBase64Png(pathBitmap));
        }
        ImageView imageView = (ImageView) findViewById(currentPhoto.viewId);
        Bitmap dBitmap = BitmapLoader.loadFromPath(1440, 1440, currentPhoto.photoUri.getPath());

        if (isWatermark)
            try {
                imageView.setImageBitmap(pathBitmap);
            } catch (Exception ex) {
                Debug.WriteLine(ex.toString());
            }
        else
            imageView.setImageBitmap(dBitmap);
    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Maps the tapped view back to its slot; a click from any other view returns without
            // touching currentPhoto.
            PhotoSlot current = null;
            switch (v.getId()) {
            case R.id.identification1:
                current = PhotoSlot.Photo1;
                break;
            case R.id.identification2:
                current = PhotoSlot.Photo2;
                break;
            case R.id.financial:
                current = PhotoSlot.Photo3;
                break;
            case R.id.others:
                current = PhotoSlot.Photo4;
                break;
            default:
                return;
            }
            currentPhoto = current;
            showPhotoOptions();
        }
    };

    /**
     * Wires all four ImageViews to the same listener and shows the placeholder in each; must run
     * after setContentView.
     */
    protected void bindViews() {
        identification1Image = (ImageView) findViewById(R.id.identification1);
        identification2Image = (ImageView) findViewById(R.id.identification2);
        financialImage = (ImageView) findViewById(R.id.financial);
        othersImage = (ImageView) findViewById(R.id.others);


        identification1Image.setOnClickListener(photoClickListener);
        identification2Image.setOnClickListener(photoClickListener);
        financialImage.setOnClickListener(photoClickListener);
        othersImage.setOnClickListener(photoClickListener);
        identification1Image.setImageResource(R.drawable.uploadbase_default);
        identification2Image.setImageResource(R.drawable.uploadbase_default);
        financialImage.setImageResource(R.drawable.uploadbase_default);
        othersImage.setImageResource(R.drawable.uploadbase_default);

    }

    // 詢問權限

    protected void requestStoragePermission() {
        // Request code 1001 marks a gallery pick; onRequestPermissionsResult and
        // onPermissionsGranted branch on the same numbers.
        PermissionHelper.requestPermissions(this, 1001, UploadBaseActivity.this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void requestCameraPermission() {
        // Code 1002 marks a camera shot, and storage access is asked for together with the camera.
        PermissionHelper.requestPermissions(this, 1002, UploadBaseActivity.this,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
        case 1001:
            GalleryHelper.openGallery(this);
            break;

        case 1002:
            CameraUtil.takePhoto(this);
            break;
        }
    }

    protected void showPhotoOptions() {
        String[] labels;
        // With a camera present all four choices show, including Delete even when the slot is
        // empty. Without a camera, Delete appears only once the slot holds a photo.
        if (CameraUtil.isCameraAvailable(UploadBaseActivity.this)) {
            labels = new String[] { PhotoAction.TakePhoto.label,
                PhotoAction.SelectPhoto.label,
                PhotoAction.Delete.label,
                PhotoAction.Cancel.label };
        } else if (currentPhoto.photoUri != null) {
            labels = new String[] { PhotoAction.SelectPhoto.label,
                PhotoAction.Delete.label,
                PhotoAction.Cancel.label };
        } else {
            labels = new String[] { PhotoAction.SelectPhoto.label,
                PhotoAction.Cancel.label };
        }
        final String[] menuLabels = labels;

        DialogInterface.OnClickListener menuListener;

        menuListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int selectedIndex) {
                // Item positions shift between the three label sets, so the tapped item is matched
                // by its text rather than by its index.
                String label = menuLabels[selectedIndex];
                if (label.equals(PhotoAction.TakePhoto.label)) {
                    currentAction = PhotoAction.TakePhoto;
                    requestCameraPermission();
                } else if (label.equals(PhotoAction.SelectPhoto.label)) {
                    currentAction = PhotoAction.SelectPhoto;
                    requestStoragePermission();
                } else if (label.equals(PhotoAction.Delete.label)) {
                    currentAction = PhotoAction.Delete;

                    // Delete clears the slot's uri and its encoded image, so neither the photo
                    // check nor the upload sees them, then restores the slot's placeholder.
                    currentPhoto.photoUri = null;
                    if (currentPhoto == PhotoSlot.Photo1) {
                        photoPaths.setPhoto1Path("");
                    } else if (currentPhoto == PhotoSlot.Photo2) {
                        photoPaths.setPhoto2Path("");
                    } else if (currentPhoto == PhotoSlot.Photo3) {
                        photoPaths.setPhoto3Path("");
                    } else {
                        photoPaths.setPhoto4Path("");
                    }

                    ImageView imageView = (ImageView) findViewById(currentPhoto.viewId);
                    imageView.setImageResource(currentPhoto.drawableId);
                }
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(labels, menuListener);
        builder.setTitle("請選擇");
        AlertDialog menu = builder.create();
        menu.show();
    }

    // Lifecycle /////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the shared static uris so that a later screen starts with empty slots.
        for (PhotoSlot slot : PhotoSlot.values()) {
            slot.photoUri = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Uri uri = null;
        // On return from the camera, currentAction is cleared so a later restart does not load the
        // same shot again. A gallery return relies on clearing the helper's uri instead.
        if (PhotoAction.TakePhoto == currentAction) {
            uri = CameraUtil.getPhotoUri();
            currentAction = null;

        } else if (PhotoAction.SelectPhoto == currentAction) {
            uri = GalleryHelper.getPhotoUri();

            // 清除已讀取的照片 uri
            GalleryHelper.clearPhotoUri();

        }
        // With no uri, the slot and its image stay as they were.
        if (uri != null) {
            currentPhoto.photoUri = uri;
            showPhoto(currentPhoto);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result, which Android delivers when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        int permitted = 0;
        switch (requestCode) {
        case 1001:

            // Any single denial shows the settings dialog and stops.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showSettingsDialogIfDenied(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
                    return;
                }
            }
            // Reached only when every result was granted; the launch itself happens in
            // onPermissionsGranted.
            permitted = 1001;
            onPermissionsGranted(permitted);

            break;

        case 1002:
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showSettingsDialogIfDenied(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
                    return;
                }
            }
            permitted = 1002;
            onPermissionsGranted(permitted);

            break;
        }

    }

}

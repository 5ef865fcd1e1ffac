/*
 * Offers a share menu that sends a subject, contents and an optional image from myBundle by
 * e-mail, a chooser, LINE or SMS. When an image is present it is decoded and put into the media
 * store; if that gives no path, it is written as a JPEG to a fixed file on external storage, and
 * the resulting Uri is attached. onCreate asks for storage permissions and builds the dialog, and
 * onStart shows it. On return from a share app started for a result, the fixed temp file is
 * deleted and the activity finishes; finishing also happens if the dialog is cancelled or the
 * permissions are refused.
 */
package com.raldeza.UBOT;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.permission.PermissionHelper;
import mma.security.component.diagnostics.Debug;

//好友分享
public class ShareInfo_Ex extends MainTitle {

    private static final String TAG = ShareInfo_Ex.class.getSimpleName();

    private AlertDialog.Builder dialogBuilder = null;
    private String[] shareOptions = null;

    //FaceBook/圖片
    private void shareImageChooser() {
        Intent intentF = new Intent(Intent.ACTION_SEND);
        intentF.setType("image/jpeg");
        intentF.putExtra(Intent.EXTRA_SUBJECT, "「範例APP」" + myBundle.getString("Subject"));
        intentF.putExtra(Intent.EXTRA_TEXT, myBundle.getString("Contents"));

        // The image is attached only when ImageData is present and not empty; otherwise only the
        // text goes out.
        if (myBundle.getByteArray("ImageData") != null && myBundle.getByteArray("ImageData").length != 0) {
            byte[] imagePic = myBundle.getByteArray("ImageData");
            Bitmap bm = AppUtils.decodeBase64Bitmap(imagePic);
            Uri uri = null;
            // The media store path is tried first; only when it returns null does the fixed file
            // on external storage serve as a fallback.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                    bm,
                    "title",
                    null);
            if (path != null) {
                uri = Uri.parse(path);
            } else {
                // Both image paths share this file, which onActivityResult deletes after any share
                // started for a result.
                File imageFile = new File(Environment.getExternalStorageDirectory(), "UBOT/GameImage/ubot_mail_share.jpg");
                if (!imageFile.exists()) {
                    // The parent folders are created first, because createNewFile fails when they
                    // are missing.
                    imageFile.getParentFile().mkdirs();
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        Debug.WriteLine(TAG, e.toString());
                    }
                }
                uri = writeImage(imageFile, imagePic);
            }
            // A failed write leaves uri null, and the share then goes out without an attachment
            // rather than being cancelled.
            if (uri != null) {
                intentF.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        startActivityForResult(Intent.createChooser(intentF, "請選擇分享軟體"), 0);
    }

    /**
     * Writes the image as a JPEG to imageFile and returns its Uri, or null when decoding or writing
     * fails. The stream is closed either way.
     */
    private Uri writeImage(File imageFile, byte[] imagePic) {
        try {
            // The image bytes are decoded again here instead of reusing the caller's bitmap, so
            // every call decodes its own copy.
            Bitmap out = AppUtils.decodeBase64Bitmap(imagePic);
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the highest JPEG quality, which keeps the image as close to the
                // decoded bitmap as JPEG allows.
                out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return Uri.fromFile(imageFile);
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
            return null;
        }
    }

    //E-mail/圖片
    private void shareByEmail() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("*/*");
        // The mailto: data with ACTION_SENDTO limits the targets to apps that handle mail
        // addresses.
        email.setData(Uri.parse("mailto:"));

        email.putExtra(Intent.EXTRA_SUBJECT, "「範例APP」" + myBundle.getString("Subject"));
        email.putExtra(Intent.EXTRA_TEXT, myBundle.getString("Contents"));

        if (myBundle.getByteArray("ImageData") != null && myBundle.getByteArray("ImageData").length != 0) {
            byte[] imagePic = myBundle.getByteArray("ImageData");
            Bitmap bm = AppUtils.decodeBase64Bitmap(imagePic);
            Uri uri = null;
            String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                    bm,
                    "title",
                    null);
            if (path != null) {
                uri = Uri.parse(path);
            } else {
                File imageFile = new File(Environment.getExternalStorageDirectory(), "UBOT/GameImage/ubot_mail_share.jpg");
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        Debug.WriteLine(TAG, e.toString());
                    }
                }
                uri = writeImage(imageFile, imagePic);
            }
            if (uri != null) {
                email.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        // Started with a request code, so onActivityResult runs on return and deletes the temp
        // file.
        startActivityForResult(email, 0);
    }

    //SMS
    private void shareBySms() {
        // A null subject is replaced by an empty string, so the message still starts with the
        // blank line before the contents.
        String smsString = (myBundle.getString("Subject") == null ? "" : myBundle.getString("Subject")) + "\n\n"
                + myBundle.getString("Contents");

        // When a default SMS app is reported, the intent is tied to it; with null, any app that
        // accepts text/plain may handle it.
        String defaultPackage = Telephony.Sms.getDefaultSmsPackage(this);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, smsString);
        if (defaultPackage != null) {
            intent.setPackage(defaultPackage);
        }
        startActivityForResult(intent, 0);
    }

    //Line
    private void shareByLine() {

        String lineString = myBundle.getString("Subject") + "\n\n" + myBundle.getString("Contents");
        try {
            // The LINE package is set explicitly, so if it is not installed startActivity throws,
            // and the catch shows a toast and finishes.
            String packageRealName = "jp.naver.line.android";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, lineString);
            sendIntent.setType("text/plain");
            sendIntent.setPackage(packageRealName);
            // Started without a request code, so onActivityResult does not run after this share.
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(ShareInfo_Ex.this, "請先安裝LINE", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //分享選單
    private void getBundle() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("好友分享選單");
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // Page 3 shows only E-Mail and FaceBook; any other value, including a missing key (default
        // 0), shows all four options.
        if (myBundle.getInt("Page", 0) != 3) {
            shareOptions = new String[]{"E-Mail", "FaceBook", "LINE", "簡訊"};

        } else {
            shareOptions = new String[]{"E-Mail", "FaceBook"};
        }

        dialogBuilder.setItems(shareOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index maps to the option position in shareOptions: 0 e-mail, 1 image
                // chooser, 2 LINE, 3 SMS.
                if (which == 0) {
                    shareByEmail();
                } else if (which == 1) {
                    shareImageChooser();
                } else if (which == 2) {
                    shareByLine();
                } else if (which == 3) {
                    // Index 3 can only occur when four options are shown, and this check repeats
                    // the Page test used to build the list.
                    if (myBundle.getInt("Page", 0) != 3) {
                        shareBySms();
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刪除暫存圖檔
        File tempFile = new File(Environment.getExternalStorageDirectory(), "UBOT/GameImage/ubot_mail_share.jpg");
        try {
            // The temp file is deleted whether or not it was used, since either branch of the
            // image step may have created it.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        finish();
    }

    /**
     * Request code that matches the permission result in onRequestPermissionsResult to this
     * request.
     */
    private final int SHARE_PERMISSION_REQUEST = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous; the layout and dialog are set up right after it
        // without waiting for the answer.
        PermissionHelper.requestPermissions(this, SHARE_PERMISSION_REQUEST, ShareInfo_Ex.this,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );

        setContentView(R.layout.shareinfo);
        setTitleBar("好友分享", 0);
        getBundle();
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == SHARE_PERMISSION_REQUEST) {
            boolean granted = true;
            // A single denied result marks the whole request as refused.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                // Permissions are checked again before finishing, so the activity stays open if
                // both are already held despite a denied entry.
                if (!PermissionHelper.hasPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                })) {
                    finish();
                }
            }
        }
    }
}

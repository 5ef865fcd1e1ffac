/*
 * Shows the back camera in a TextureView under a mask image, lets the user freeze a frame, and
 * saves that frame with a watermark as an app-private JPEG. The camera opens in onCreate, onResume
 * or when the texture becomes available. It is released in onPause only while previewMode is true
 * or the screen is finishing. Pressing the photo button stops the preview and switches to the
 * confirm view. Confirm draws the watermark onto the frozen frame, writes the file and finishes
 * with RESULT_OK; cancel restarts the preview and restores the capture view.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;
import app.permission.PermissionHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class UbotManCameraActivity extends MainTitle
        implements TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Used only for this screen's own permission request; a denial finishes the screen.
     */
    private static final int RC_CAMERA_PERMISSION = 1;

    private Camera camera;
    /**
     * False while the confirm view is shown. startPreview and releaseCamera then do nothing, so
     * the camera stays open across onPause, unless the screen is finishing.
     */
    private boolean previewMode = true;
    //是否启动了预览
    boolean isPreviewing = false;
    private TextureView previewView;
    private LinearLayout buttonLayout;
    private LinearLayout photoLayout;
    private ImageView maskView;

    /**
     * Opens only when no camera is held, so the repeated calls from onCreate, onResume and
     * onSurfaceTextureAvailable reuse one instance. Without camera permission it requests it
     * instead, and onRequestPermissionsResult calls back here once the permission is granted.
     */
    private void openCamera() {
        if (PermissionHelper.hasPermissions(this,
                new String[] { Manifest.permission.CAMERA })) {
            if (camera == null) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("TAG","mCamera:" + camera);
                setCameraDisplayOrientation(camera);
            }
        } else {
            PermissionHelper.requestPermissions(this,
                    RC_CAMERA_PERMISSION,
                    this,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * Returns at once while the confirm view is shown, so the frozen frame stays. Otherwise it
     * stops any running preview, attaches the surface, picks a focus mode and a 4:3 size, and
     * starts the preview again.
     */
    private void startPreview(SurfaceTexture surface) {
        if (!previewMode)
            return;
        //如果正在预览，先停下来
        if (isPreviewing) {
            camera.stopPreview();
            isPreviewing = false;
        }
        //相机为空,直接跳过
        if (camera == null)
            return;
        try {
            //设置预览展示界面
            camera.setPreviewTexture(surface);
            //获取相机参数
            Camera.Parameters mParams = camera.getParameters();
            //获取支持的预览尺寸
            List<Camera.Size> allSupportedSize = mParams.getSupportedPreviewSizes();
            for (Camera.Size s:allSupportedSize
                 ) {
                Log.d("TAG","height:" + s.height + ":" + s.width );
            }

            List<String> allFocus = mParams.getSupportedFocusModes();
            for (String s:allFocus
            ) {
                Log.d("TAG","allFocus:" + s);
            }


            // Focus preference is continuous picture, then continuous video, then auto; if none of
            // these is supported, the camera's current mode is kept.
            if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }else if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }else if(allFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }


            applyParameters(mParams);

            //開啟相機預覽,並將預覽狀態設為是
            camera.startPreview();
            isPreviewing = true;
        } catch (IOException e) {
            // If the surface cannot be attached, the error is only logged and isPreviewing stays
            // false.
            Debug.WriteLine((e.getMessage()));
        }
    }

    /**
     * Also resizes the preview view to match the chosen size. A rejected parameter set is only
     * logged, and startPreview still starts the preview afterwards.
     */
    private void applyParameters(Camera.Parameters parameters) {
        //選出 4:3 的預覽尺寸
        Camera.Size allSupportedSize = chooseRatioSize(parameters.getSupportedPreviewSizes());

        parameters.setPreviewSize(allSupportedSize.width, allSupportedSize.height);

        adjustPreviewHeight(allSupportedSize);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            Debug.WriteLine(e.getMessage());
        }
    }

    private void adjustPreviewHeight(Camera.Size cameraSize) {
        //依預覽尺寸的比例重新計算預覽高度
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // Worked example: a 1080-pixel-wide view with a 640x480 preview size gets height 1080 *
        // 640 / 480 = 1440. The multiplication happens first, so integer division drops only the
        // final remainder.
        int height = previewView.getWidth() * cameraSize.width / cameraSize.height;
        params.height = height;
        previewView.setLayoutParams(params);
    }

    /**
     * Converts the screen rotation to degrees and combines it with the sensor orientation. A back
     * camera mounted at 90 degrees on an unrotated screen gives (90 - 0 + 360) % 360 = 90. The
     * front-camera branch also negates the angle to undo mirroring.
     */
    private void setCameraDisplayOrientation(Camera camera){
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch(rotation){
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
        }
        int result;
        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            result = (cameraInfo.orientation + degree) % 360;
            result = ( 360-result ) % 360;
        }else{
            result = (cameraInfo.orientation - degree + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Returns the first listed size whose float ratio equals 4/3 exactly, such as 640x480 or
     * 1280x960.
     */
    private Camera.Size chooseRatioSize(List<Camera.Size> supportedPreviewSizes) {
        for (Camera.Size size : supportedPreviewSizes) {
            Log.d("TAG","height:" + size.height + ":" + size.width );
            if (Float.compare((size.width / (float) size.height), 4f / 3f) == 0) {
                return size;
            }
        }
        return null;
    }

    /**
     * Stops the preview before releasing the camera, and nulls the field so openCamera opens a
     * fresh instance when the screen returns.
     */
    private void releaseCamera() {
        if (previewMode || isFinishing()) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            isPreviewing = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubot_camera);
        setTitleBar("聯邦人",5);

        findViewById(R.id.bt_photo).setOnClickListener(this);
        findViewById(R.id.bt_photo).setOnClickListener(this);

        buttonLayout = findViewById(R.id.ll_button);
        photoLayout = findViewById(R.id.ll_photo);
        maskView = findViewById(R.id.mask);
        // A maskResource of 0, which is also the default when the extra is absent, keeps the mask
        // image set by the layout.
        int maskResource = getIntent().getIntExtra("maskResource", 0);
        if (maskResource != 0)
            maskView.setImageResource(maskResource);
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_CAMERA_PERMISSION) {
            if (PermissionHelper.hasPermissions(this, permissions)) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // previewView is first assigned here, so it is null before the first onResume. If the
        // texture is ready, the camera opens and previews at once; otherwise this activity waits
        // for onSurfaceTextureAvailable.
        previewView = findViewById(R.id.texture);
        if (previewView.isAvailable() ) {
            openCamera();
            startPreview(previewView.getSurfaceTexture());
        } else {
            previewView.setSurfaceTextureListener(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new surface after onPause released the camera needs it opened again, as onResume does.
        if (PermissionHelper.hasPermissions(this, new String[] { Manifest.permission.CAMERA }))
            openCamera();
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_photo:
                // Stopping the preview freezes the last frame in the TextureView, which
                // saveWatermarkedPhoto later reads with getBitmap.
                if (camera != null)
                    camera.stopPreview();
                showConfirmView();
                break;
            case R.id.button_confirm:
                // 保存相片到APP私有資料夾
                saveWatermarkedPhoto();
                break;
            case R.id.button_cancel:
                // The camera stays open while the confirm view is shown, because releaseCamera
                // skips it when previewMode is false, so the preview can restart directly.
                camera.startPreview();

                showCaptureView();
                break;
        }
    }

    /**
     * Draws the watermark at x 0 and at the mask's vertical offset within the preview, so it lands
     * where the mask was shown. JPEG compression at quality 100 runs on the calling thread; only
     * the file write runs on a new thread. setResult and finish run only after a successful write,
     * while a failure prints the stack trace and leaves the screen open.
     */
    private void saveWatermarkedPhoto() {
        // 把浮水印疊加上去
        Bitmap overlayToSave = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ubotman_watermask);
        Bitmap previewToSave = previewView.getBitmap();
        Canvas cas = new Canvas(previewToSave);
        cas.drawBitmap(overlayToSave, 0, maskView.getTop() - previewView.getTop(), null);
        byte[] jpegBytes = ImageUtils.compressToJpegBytes(previewToSave, 100);
        // 存到apps folder
        new Thread(new Runnable() {
            @Override
            public void run() {
                try(FileOutputStream fOut = openFileOutput("UBOT_TEMP_CACHE.jpg", MODE_PRIVATE)) {
                    fOut.write(jpegBytes);
                    setResult(Activity.RESULT_OK);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clearing previewMode keeps onPause from releasing the camera and keeps startPreview from
     * replacing the frozen frame. The mask switches to the watermark image, and the confirm and
     * cancel listeners are attached here.
     */
    private void showConfirmView() {
        previewMode = false;
        maskView.setImageResource(R.drawable.ic_ubotman_watermask);
        photoLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.button_confirm).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    /**
     * Restores the mask from the launching Intent's extra and lets startPreview and releaseCamera
     * act again.
     */
    private void showCaptureView() {
        previewMode = true;
        int maskResource = getIntent().getIntExtra("maskResource", 0);
        maskView.setImageResource(maskResource);
        photoLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }
}

package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Stand-in for dm7's BarcodeScannerView (barcodescanner core, served by no registry): the camera
 * preview that ZXingScannerView extends. startCamera opens the back camera (android.hardware.Camera,
 * the device here), starts its preview and hands the next frame to onPreviewFrame; the subclass
 * re-arms the callback until it finds a code. The framing rectangle is the whole preview frame.
 */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    private final SurfaceView preview;
    private Camera camera;

    public BarcodeScannerView(Context context) {
        this(context, null);
    }

    public BarcodeScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        preview = new SurfaceView(context);
        addView(preview);
    }

    public void startCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(preview.getHolder());
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("BarcodeScannerView", "camera unavailable", e);
            camera = null;
        }
    }

    public void stopCamera() {
        if (camera != null) {
            stopCameraPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** The part of a previewWidth x previewHeight frame to decode. */
    public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        return new Rect(0, 0, previewWidth, previewHeight);
    }
}

/*
 * Full-screen camera barcode scanner that returns the first decoded code to its caller. The caller
 * names the result extra through newIntent. onCreate limits decoding to CODE_128, CODE_39 and
 * CODE_93, onResume and onPause start and stop the camera, and handleResult returns the text under
 * that key and closes.
 */
package com.raldeza.UBOT.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.raldeza.UBOT.MainTitle;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends MainTitle implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private String resultKey;

    private static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";

    public static Intent newIntent(Context context, String resultKey) {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra(EXTRA_KEY_RESULT, resultKey);
        return intent;
    }

    @Override
    public void handleResult(Result result, Bitmap bitmap) {
        String code = result.getText();
        // An empty decode still finishes the activity but sets no result, so the caller sees the
        // default cancelled result.
        if (!TextUtils.isEmpty(code)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(resultKey, code);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.CODE_128);
        formatList.add(BarcodeFormat.CODE_39);
        formatList.add(BarcodeFormat.CODE_93);
        scannerView.setFormats(formatList);

        setContentView(scannerView);
        setTitleBar("範例人", 5);

        resultKey = getIntent().getStringExtra(EXTRA_KEY_RESULT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume reattaches the
        // handler and restarts it.
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before startCamera so that decodes after each resume reach this
        // activity.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}

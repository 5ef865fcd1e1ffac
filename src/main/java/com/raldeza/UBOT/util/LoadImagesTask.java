package com.raldeza.UBOT.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Loads each path on a background thread between show and hide of the MainTitle loading overlay.
 * The activity must be a MainTitle.
 */
public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

    private List<String> imagePaths = new LinkedList<>();
    private Activity activity;
    private ImagesCallback callback;

    public LoadImagesTask(Activity activity, List<String> imagePaths, ImagesCallback callback) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.callback = callback;
    }

    private List<Bitmap> bitmaps = new LinkedList<>();

    @Override
    protected Void doInBackground(Void... voids) {
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                // One entry per path, in the same order as imagePaths.
                Bitmap bp = ImageUtils.loadBitmapFromUrl(activity, imagePaths.get(i), R.drawable.creditcard_service);
                bitmaps.add(bp);
            }
        }
        return null;
    }

    protected void hideLoading() {
        ((MainTitle) activity).sendEventMessage(UBOTHandler.ON_END_PROCESSING);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The overlay is hidden before the callback runs.
        hideLoading();

        // bitmaps is never null, so a null imagePaths still delivers an empty list.
        if(callback != null && bitmaps != null)
            callback.onImagesLoaded(bitmaps);

        super.onPostExecute(result);
    }

    protected void showLoading() {
        ((MainTitle) activity).sendEventMessage(UBOTHandler.ON_START_PROCESSING);
    }

    @Override
    protected void onPreExecute() {
        showLoading();
        super.onPreExecute();
    }

    public interface ImagesCallback {
        void onImagesLoaded(List<Bitmap> bitmaps);
    }
}

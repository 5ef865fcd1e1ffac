/*
 * Alert dialog that shows a bitmap scaled to the screen width, or a camera icon when no bitmap is
 * given. The constructor stores the bitmap and builds the view right away, so the content is fixed
 * at construction.
 */
package com.raldeza.UBOT.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.raldeza.UBOT.R;

public class ImagePreviewDialog extends AlertDialog
{

    private Bitmap bitmap;

    public ImagePreviewDialog(Context context, Bitmap bitmap)
    {
        super(context);
        this.bitmap = bitmap;
        setupPhotoView();
    }

    private void setupPhotoView()
    {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo, null);
        // A null bitmap selects the placeholder icon instead of scaling.
        boolean isNotReviewing = bitmap != null;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceWidth = size.x;
        int deviceHeight = size.y;

        if (isNotReviewing)
        {
            // Calculate the actual ratio of bitmap scaling for width and height
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // One ratio for both axes keeps the aspect ratio. On a 1080-pixel-wide screen, a
            // 540×720 bitmap gets ratio 2.0 and becomes 1080×1440; the height is not capped to the
            // screen.
            double bitmapScalingRatio = (double)deviceWidth / bitmapWidth;
            int bitmapFinalWidth = (int)(bitmapWidth * bitmapScalingRatio);
            int bitmapFinalHeight = (int)(bitmapHeight * bitmapScalingRatio);

            // The field is replaced by the scaled copy; filter false means nearest-neighbour
            // sampling.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapFinalWidth, bitmapFinalHeight, false);
        }

        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView_photo);
        if (isNotReviewing)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            imageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_photo_camera));
        }
        setView(layout);
    }
}

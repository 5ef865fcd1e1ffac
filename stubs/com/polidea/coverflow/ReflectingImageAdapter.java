package com.polidea.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Stand-in for polidea's reflecting adapter wrapper (com.polidea.coverflow, served by no registry):
 * the wrapped adapter's items, with their ids, each bitmap drawn with its faded mirror image below it.
 */
public class ReflectingImageAdapter extends AbstractCoverFlowImageAdapter {
    private final AbstractCoverFlowImageAdapter wrapped;

    public ReflectingImageAdapter(AbstractCoverFlowImageAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    protected Bitmap createBitmap(int position) {
        Bitmap source = wrapped.getItem(position);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Matrix mirror = new Matrix();
        mirror.setScale(1, -1);
        mirror.postTranslate(0, 2 * height);
        Paint faded = new Paint();
        faded.setAlpha(0x50);
        canvas.drawBitmap(source, mirror, faded);
        return result;
    }
}

package com.polidea.coverflow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Stand-in for polidea's abstract cover-flow image adapter (com.polidea.coverflow, served by no
 * registry): each item is the bitmap createBitmap makes for its
 * position, shown as an ImageView of CoverFlowReflect's item size. Item ids are the positions.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

    protected abstract Bitmap createBitmap(int position);

    @Override
    public Bitmap getItem(int position) {
        return createBitmap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setImageBitmap(getItem(position));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new Gallery.LayoutParams(CoverFlowReflect.imageWidth, CoverFlowReflect.imageHeight));
        return view;
    }
}

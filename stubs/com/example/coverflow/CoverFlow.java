package com.example.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the cover-flow library's CoverFlow (com.example.coverflow, served by no registry): a
 * Gallery of banners. galleryIdle is the spacing between items in pixels, applied when the adapter
 * is set; CoverFlow.LayoutParams is Gallery's.
 */
public class CoverFlow extends CoverAdapterView<SpinnerAdapter> {
    public int galleryIdle;

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        setSpacing(galleryIdle);
        super.setAdapter(adapter);
    }
}

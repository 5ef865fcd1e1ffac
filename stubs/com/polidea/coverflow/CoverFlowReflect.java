package com.polidea.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Stand-in for polidea's cover-flow view (com.polidea.coverflow, served by no registry): a Gallery
 * whose items AbstractCoverFlowImageAdapter sizes to imageWidth x imageHeight pixels (static, so the screen-size
 * tiers the app sets apply to every instance).
 */
public class CoverFlowReflect extends Gallery {
    public static int imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static int imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public CoverFlowReflect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A TextureView that, when both ratio fields are nonzero, shrinks one measured side so the view
 * keeps that width-to-height ratio inside the size its parent offers. If either ratio is zero, it
 * takes the full offered size.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioHeight = 0;
    private int ratioWidth = 0;

    public int getRatioHeight() {
        return this.ratioHeight;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthRatio = this.ratioWidth;
        if (widthRatio == 0 || this.ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < (widthRatio * height) / this.ratioHeight) {
            setMeasuredDimension(width, (this.ratioHeight * width) / widthRatio);
        } else {
            setMeasuredDimension((widthRatio * height) / this.ratioHeight, height);
        }
    }
}

package com.raldeza.UBOT.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// Decodes a bitmap for the given options.
public abstract class BitmapDecoder {
    /**
     * Must fill options in place, because BitmapLoader reads outWidth and outHeight back after a
     * bounds-only call.
     */
    public abstract Bitmap decode(BitmapFactory.Options options);
}

package com.raldeza.UBOT.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes from a filesystem path. BitmapFactory returns null when the file is missing or cannot be
 * decoded.
 */
public class FileBitmapDecoder extends BitmapDecoder {
    private String path;

    public FileBitmapDecoder(String path) {
        this.path = path;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}

package com.raldeza.UBOT.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class UriBitmapDecoder extends BitmapDecoder {
    private Uri uri;

    public UriBitmapDecoder(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        // Only the path part of the URI is used as a file path. It decodes only when that path
        // names a readable file.
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }
}

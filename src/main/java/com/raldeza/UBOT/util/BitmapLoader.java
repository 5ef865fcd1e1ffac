package com.raldeza.UBOT.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader {

    public static Bitmap loadFromUri(int reqWidth, int reqHeight, Uri uri) { // 要成功載入的寬度 , 要成功載入的高度 , uri
        return decodeScaled(reqWidth, reqHeight, new UriBitmapDecoder(uri));
    }

    private static Bitmap decodeScaled(int reqWidth, int reqHeight,
            BitmapDecoder decoder) {
        final BitmapFactory.Options options = new BitmapFactory.Options(); // bitmap的decode options
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true; // 只需要把要載入的bitmap的原始框架尺寸decode回來就可以了
        decoder.decode(options); // 先decode以取得原始尺寸

        final int width = options.outWidth; // 將剛剛bitmap的原始框架尺寸提出來
        final int height = options.outHeight;
        int inSampleSize = 1;

        // Scaling applies only when the width exceeds the request. Example: 4000x3000 to 1000x1000
        // gives ratios 4 and 3, so inSampleSize is 4.
        if (reqWidth > 1 || reqHeight > 1) {
            if (width > reqWidth) {
                int widthRatio = Math.round((float) width / (float) reqWidth); // 算出bitmap的寬高與要載入的寬高之比例
                int heightRatio = Math.round((float) height / (float) reqHeight);
                inSampleSize = Math.max(widthRatio, heightRatio); // 取兩者最大值
            }
        }
        options.inSampleSize = inSampleSize;
        // Must be reset, or the second decode again returns bounds only.
        options.inJustDecodeBounds = false;
        // Two bytes per pixel with no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return decoder.decode(options);
    }

    public static Bitmap loadFromPath(int reqWidth, int reqHeight, String path) {
        return decodeScaled(reqWidth, reqHeight, new FileBitmapDecoder(path));
    }
}

/*
 * Describes an image by name, description, order number and a path string, optionally keeping a
 * Bitmap in memory. The bitmap constructor fills path with ImageUtils.encodeCompressedBase64
 * output, and loadBitmap turns path back into a Bitmap with ImageUtils.decodeBase64Bitmap.
 */
package app.download.model;

import android.graphics.Bitmap;

import com.raldeza.UBOT.Services.Download.ImageUtils;

public class ImageItem {

    private String name;

    private String path;

    private int sequence;

    private String description;

    private Bitmap bitmap;

    public ImageItem() {
    }

    public ImageItem(int sequence, String name, String description, String path) {
        this(name, description, path);

        this.sequence = sequence;
    }

    /**
     * Keeps both the given bitmap and its encoded form in path, so hasBitmap is true right after
     * this constructor.
     */
    public ImageItem(String name, String description, Bitmap bitmap, int quality) {
        this.name = name;
        this.description = description;
        this.path = ImageUtils.encodeCompressedBase64(bitmap, quality);
        this.bitmap = bitmap;
    }

    public ImageItem(String name, String description, String path) {
        this.name = name;
        this.description = description;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Decodes path afresh on every call and does not store the result in bitmap.
     */
    public Bitmap loadBitmap() {
        return ImageUtils.decodeBase64Bitmap(path);
    }

    public String getDescription() {
        return description;
    }

    public boolean hasBitmap() {
        return null != bitmap;
    }
}

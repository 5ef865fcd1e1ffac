/*
 * Exposes a rectangular crop of a camera frame's luminance bytes to ZXing as a LuminanceSource.
 * The frame array is held by reference, not copied. Every read computes its offset as row times
 * frame width plus column, so only the leading dataWidth by dataHeight bytes are used.
 */
package me.dm7.barcodescanner.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

// Luminance source over a cropped region of a greyscale frame
public class PlanarYUVLuminanceSource extends LuminanceSource
{
  // frame data
  private final byte[] yuvData;
  // frame width
  private final int dataWidth;
  // frame height
  private final int dataHeight;
  // left edge of the crop
  private final int left;
  // top edge of the crop
  private final int top;

  public PlanarYUVLuminanceSource(byte[] frameData, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean reverseHorizontal)
  {
    super(width, height);
    // The crop must end inside the frame; for a 640x480 frame, left 600 with width 50 is rejected
    // because 650 exceeds 640.
    if ((left + width > dataWidth) || (top + height > dataHeight))
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    this.yuvData = frameData;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
    // Mirroring writes into the caller's frame array itself, so anyone else holding that array
    // sees the change.
    if (reverseHorizontal)
      reverseHorizontal(width, height);
  }

  // Mirrors every row of the crop in place
  private void reverseHorizontal(int width, int height)
  {
    byte[] frameData = this.yuvData;
    int rowStart = this.top * this.dataWidth + this.left;
    for (int y = 0; y < height; y++)
    {
      // For width 5 at offset 0, middle is 2 and x2 starts at 4, so bytes 0 and 4 swap, then 1 and
      // 3, and the centre byte stays.
      int middle = rowStart + width / 2;
      int x2 = rowStart + width - 1;
      for (int x1 = rowStart; x1 < middle; x1++)
      {
        byte temp = frameData[x1];
        frameData[x1] = frameData[x2];
        frameData[x2] = temp;
        x2--;
      }
      rowStart += this.dataWidth;
    }
  }

  @Override
  public byte[] getRow(int y, byte[] row)
  {
    int height = getHeight();
    if ((y < 0) || (y >= height))
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    int width = getWidth();
    if ((row == null) || (row.length < width))
      row = new byte[width];
    // For top 10, left 20 and frame width 640, row 0 starts at byte 6420; a caller's buffer is
    // reused only if it holds a full crop row.
    System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix()
  {
    int width = getWidth();
    int height = getHeight();
    // A crop covering the whole frame returns the backing array itself, so writes to the result
    // change the frame.
    if ((width == this.dataWidth) && (height == this.dataHeight))
      return this.yuvData;
    int area = width * height;
    byte[] matrix = new byte[area];
    int inputOffset = this.top * this.dataWidth + this.left;
    // A crop as wide as the frame has contiguous rows, so one copy covers it; otherwise each row
    // is copied and the input advances by the frame width.
    if (width == this.dataWidth)
    {
      System.arraycopy(this.yuvData, inputOffset, matrix, 0, area);
      return matrix;
    }
    for (int y = 0; y < height; y++)
    {
      System.arraycopy(this.yuvData, inputOffset, matrix, y * width, width);
      inputOffset += this.dataWidth;
    }
    return matrix;
  }

  // Renders the crop as an opaque greyscale bitmap
  public Bitmap renderCroppedGreyscaleBitmap()
  {
    int width = getWidth();
    int height = getHeight();
    int[] pixels = new int[width * height];
    byte[] frameData = this.yuvData;
    int inputOffset = this.top * this.dataWidth + this.left;
    for (int y = 0; y < height; y++)
    {
      int outputOffset = y * width;
      for (int x = 0; x < width; x++)
      {
        int grey = 0xFF & frameData[(inputOffset + x)];
        // Multiplying by 65793 (0x010101) repeats grey into red, green and blue, and -16777216
        // sets alpha to 0xFF, so grey 0x80 gives 0xFF808080.
        pixels[(outputOffset + x)] = (-16777216 | grey * 65793);
      }
      inputOffset += this.dataWidth;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}

/*
 * Decodes barcodes from camera preview frames with a ZXing MultiFormatReader and hands a result to
 * a ResultHandler on the main thread. Each frame is rotated or has its dimensions swapped by
 * screen orientation, cropped to the framing rectangle by buildLuminanceSource, and decoded; if
 * that fails, the inverted source is decoded. On a hit the handler field is cleared and the
 * preview stopped before delivery. On a miss the one-shot preview callback is registered again to
 * get the next frame.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZXingScannerView extends BarcodeScannerView
{
  // Formats used when none were set
  public static final List<BarcodeFormat> ALL_FORMATS;
  // Reader that decodes the preview frames
  private MultiFormatReader multiFormatReader;
  // Formats set by setFormats
  private List<BarcodeFormat> formats = null;
  // Receiver of the next decoded result
  private ResultHandler resultHandler;

  static {
    ALL_FORMATS = new ArrayList<BarcodeFormat>();
    ALL_FORMATS.add(BarcodeFormat.AZTEC);
    ALL_FORMATS.add(BarcodeFormat.CODABAR);
    ALL_FORMATS.add(BarcodeFormat.CODE_39);
    ALL_FORMATS.add(BarcodeFormat.CODE_93);
    ALL_FORMATS.add(BarcodeFormat.CODE_128);
    ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    ALL_FORMATS.add(BarcodeFormat.EAN_8);
    ALL_FORMATS.add(BarcodeFormat.EAN_13);
    ALL_FORMATS.add(BarcodeFormat.ITF);
    ALL_FORMATS.add(BarcodeFormat.MAXICODE);
    ALL_FORMATS.add(BarcodeFormat.PDF_417);
    ALL_FORMATS.add(BarcodeFormat.QR_CODE);
    ALL_FORMATS.add(BarcodeFormat.RSS_14);
    ALL_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
    ALL_FORMATS.add(BarcodeFormat.UPC_A);
    ALL_FORMATS.add(BarcodeFormat.UPC_E);
    ALL_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
  }

  public ZXingScannerView(Context context)
  {
    super(context);
    // The reader must exist before any frame arrives, since onPreviewFrame calls it directly.
    initMultiFormatReader();
  }

  public ZXingScannerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initMultiFormatReader();
  }

  // Creates the reader with the current formats as hints
  private void initMultiFormatReader()
  {
    EnumMap hints = new EnumMap(DecodeHintType.class);
    // The hints are fixed when the reader is built, so a format change only takes effect after
    // initMultiFormatReader() runs again.
    hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
    this.multiFormatReader = new MultiFormatReader();
    this.multiFormatReader.setHints(hints);
  }

  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
  {
    Rect rect = getFramingRectInPreview(width, height);
    if (rect == null)
      return null;
    PlanarYUVLuminanceSource source = null;
    // A rectangle that does not fit the frame makes the constructor throw; the exception is
    // swallowed and null returned, so that frame is not decoded.
    try
    {
      source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
      return source;
    }
    catch (Exception e)
    {
    }
    return source;
  }

  public Collection<BarcodeFormat> getFormats()
  {
    if (this.formats == null)
      return ALL_FORMATS;
    return this.formats;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    // Returning here does not register the one-shot callback again, so no further frames arrive
    // through this method.
    if (this.resultHandler == null)
      return;
    try
    {
      Camera.Size previewSize = camera.getParameters().getPreviewSize();
      int width = previewSize.width;
      int height = previewSize.height;
      // When DisplayUtils reports portrait (1) the frame is rotated; otherwise the swap below
      // cancels the swapped arguments passed at the crop call.
      if (me.dm7.barcodescanner.core.DisplayUtils.getScreenOrientation(getContext()) == 1)
      {
        // Rotate the frame by a quarter turn
        byte[] rotatedData = new byte[data.length];
        // Clockwise quarter turn of the luminance plane: pixel (x, y) goes to row x, column
        // height-1-y of an image height pixels wide. For a 4x2 frame, (1, 0) lands at 1*2+2-0-1 =
        // 3. Bytes past width times height stay zero.
        for (int y = 0; y < height; y++)
        {
          for (int x = 0; x < width; x++)
            rotatedData[(x * height + height - y - 1)] = data[(y * width + x)];
        }
        data = rotatedData;
      }
      else
      {
        int swap = width;
        width = height;
        height = swap;
      }
      Result result = null;
      // Width and height are passed swapped because the frame handed on is the original height
      // wide.
      PlanarYUVLuminanceSource source = buildLuminanceSource(data, height, width);
      if (source != null)
      {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try
        {
          // A decode failure or one of the listed runtime exceptions leaves result null; reset in
          // finally clears the reader's state before the next attempt.
          result = this.multiFormatReader.decodeWithState(bitmap);
        }
        catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException e)
        {
        }
        finally
        {
          this.multiFormatReader.reset();
        }
        if (result == null)
        {
          // Second attempt on the source derived from the frame
          LuminanceSource derivedSource = source.invert();
          BinaryBitmap derivedBitmap = new BinaryBitmap(new HybridBinarizer(derivedSource));
          try
          {
            result = this.multiFormatReader.decodeWithState(derivedBitmap);
          }
          catch (NotFoundException e)
          {
          }
          finally
          {
            this.multiFormatReader.reset();
          }
        }
      }
      // The crop is rendered before posting so the handler gets the image that was decoded; it is
      // null when no source was built.
      final Bitmap image = source != null ? source.renderCroppedGreyscaleBitmap() : null;
      if (result != null)
      {
        final Result finalResult = result;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public void run()
          {
            // The handler is read and cleared on the main thread, so a second result queued before
            // this runs finds null and is not delivered.
            ResultHandler handler = ZXingScannerView.this.resultHandler;
            ZXingScannerView.this.resultHandler = null;
            ZXingScannerView.this.stopCameraPreview();
            if (handler != null)
              handler.handleResult(finalResult, image);
          }
        });
        return;
      }
      // Each registration delivers only one frame, so after a failed decode the next frame is
      // requested here.
      camera.setOneShotPreviewCallback(this);
    }
    catch (RuntimeException e)
    {
      Log.e("ZXingScannerView", e.toString(), e);
    }
  }

  public void setFormats(List<BarcodeFormat> formats)
  {
    // Null restores the default formats; initMultiFormatReader() rebuilds the reader with them.
    this.formats = formats;
    initMultiFormatReader();
  }

  public void setResultHandler(ResultHandler handler)
  {
    this.resultHandler = handler;
  }

  // Receives a decoded result together with the scanned image
  public static abstract interface ResultHandler
  {
    public abstract void handleResult(Result result, Bitmap image);
  }
}

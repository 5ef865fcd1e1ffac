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
  public static final List<BarcodeFormat> m;
  // Reader that decodes the preview frames
  private MultiFormatReader j;
  // Formats set by setFormats
  private List<BarcodeFormat> k = null;
  // Receiver of the next decoded result
  private b_2 l;

  static {
    // getFormats hands out this shared list itself whenever no formats were set.
    m = new ArrayList<BarcodeFormat>();
    m.add(BarcodeFormat.AZTEC);
    m.add(BarcodeFormat.CODABAR);
    m.add(BarcodeFormat.CODE_39);
    m.add(BarcodeFormat.CODE_93);
    m.add(BarcodeFormat.CODE_128);
    m.add(BarcodeFormat.DATA_MATRIX);
    m.add(BarcodeFormat.EAN_8);
    m.add(BarcodeFormat.EAN_13);
    m.add(BarcodeFormat.ITF);
    m.add(BarcodeFormat.MAXICODE);
    m.add(BarcodeFormat.PDF_417);
    m.add(BarcodeFormat.QR_CODE);
    m.add(BarcodeFormat.RSS_14);
    m.add(BarcodeFormat.RSS_EXPANDED);
    m.add(BarcodeFormat.UPC_A);
    m.add(BarcodeFormat.UPC_E);
    m.add(BarcodeFormat.UPC_EAN_EXTENSION);
  }

  public ZXingScannerView(Context context)
  {
    super(context);
    d();
  }

  public ZXingScannerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    d();
  }

  // Creates the reader with the current formats as hints
  private void d()
  {
    EnumMap hints = new EnumMap(DecodeHintType.class);
    // The hints are fixed when the reader is built, so a format change only takes effect after d()
    // runs again.
    hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
    this.j = new MultiFormatReader();
    this.j.setHints(hints);
  }

  public a_2 a(byte[] data, int width, int height)
  {
    Rect rect = getFramingRectInPreview(width, height);
    if (rect == null)
      return null;
    a_2 source = null;
    // The source constructor throws when the crop does not fit the frame; that case yields null.
    try
    {
      source = new a_2(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
      return source;
    }
    catch (Exception e)
    {
    }
    return source;
  }

  public Collection<BarcodeFormat> getFormats()
  {
    if (this.k == null)
      return m;
    return this.k;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    // Without a handler the frame is dropped and no further preview callback is requested.
    if (this.l == null)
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
        // Only the first width*height bytes are moved; the rest of the new array stays zero.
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
      // Arguments are swapped on purpose. For a 640x480 rotated frame this reads a 480-wide,
      // 640-tall buffer.
      a_2 source = a(data, height, width);
      if (source != null)
      {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try
        {
          // Decode failures and the listed runtime exceptions leave result null; the reset keeps
          // one attempt's state out of the next.
          result = this.j.decodeWithState(bitmap);
        }
        catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException e)
        {
        }
        finally
        {
          this.j.reset();
        }
        if (result == null)
        {
          // Second attempt on the source derived from the frame
          LuminanceSource derivedSource = source.invert();
          BinaryBitmap derivedBitmap = new BinaryBitmap(new HybridBinarizer(derivedSource));
          try
          {
            result = this.j.decodeWithState(derivedBitmap);
          }
          catch (NotFoundException e)
          {
          }
          finally
          {
            this.j.reset();
          }
        }
      }
      final Bitmap image = source != null ? source.g() : null;
      if (result != null)
      {
        final Result finalResult = result;
        // The handler is cleared before it runs, so each handler set receives at most one result.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public void run()
          {
            b_2 handler = ZXingScannerView.this.l;
            ZXingScannerView.this.l = null;
            ZXingScannerView.this.stopCameraPreview();
            if (handler != null)
              handler.a(finalResult, image);
          }
        });
        return;
      }
      // Re-armed only when nothing was found, so scanning continues frame by frame until a result.
      camera.setOneShotPreviewCallback(this);
    }
    catch (RuntimeException e)
    {
      // After a runtime failure the callback is not re-armed.
      Log.e("ZXingScannerView", e.toString(), e);
    }
  }

  public void setFormats(List<BarcodeFormat> formats)
  {
    // Null restores the default formats; d() rebuilds the reader with them.
    this.k = formats;
    d();
  }

  public void setResultHandler(b_2 handler)
  {
    this.l = handler;
  }

  // Receives a decoded result together with the scanned image
  public static abstract interface b_2
  {
    public abstract void a(Result result, Bitmap image);
  }
}

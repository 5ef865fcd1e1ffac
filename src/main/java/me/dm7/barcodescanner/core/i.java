package me.dm7.barcodescanner.core;

// Styleable attribute ids of BarcodeScannerView
public final class i
{
  public static final int[] BarcodeScannerView = { 2130969067 };
  /**
   * Index of shouldScaleToFill within the BarcodeScannerView attribute array.
   */
  public static final int BarcodeScannerView_shouldScaleToFill = 0;
}

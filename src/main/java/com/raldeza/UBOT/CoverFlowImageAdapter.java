package com.raldeza.UBOT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.coverflow.CoverFlow;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

/**
 * Decodes the banner images and prebuilds one reflected ImageView per image for the cover flow.
 */
public class CoverFlowImageAdapter extends BaseAdapter {

	private Context context;

	/**
	 * These static fields hold the bitmaps and view of the last image processed.
	 */
	public static Bitmap sourceBitmap;

	public static Bitmap reflectedBitmap;

	public static ImageView currentView;
	
	private int itemWidth = -1;
	
	private int itemHeight = -1;

	public Bitmap[] bitmaps;

	public ImageView[] imageViews;
	
	public CoverFlowImageAdapter(Context context) {
		this.context = context;
		itemWidth = AppUtils.screenWidth;
		// Items are full screen width and a quarter as tall. For example, a width of 1080 gives a
		// height of 270.
		itemHeight = itemWidth/4;
	}

	/**
	 * Sizes both arrays from the list. buildReflections must run before use, because getCount
	 * reads imageViews.
	 */
	public void setBitmaps(ArrayList<byte[]> imagedataList) {
		bitmaps = new Bitmap[imagedataList.size()];
		imageViews = new ImageView[imagedataList.size()];
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = AppUtils.decodeBase64Bitmap(imagedataList.get(i));
		}
		System.gc();
	}

	public boolean buildReflections() {
		int i = 0;
		for (int index = 0; index < bitmaps.length; index++) {
			sourceBitmap = bitmaps[index];
			if (sourceBitmap == null){
				//if no image show rectangle
				sourceBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
			}					
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// a failure on one image only skips that image
			try {
				// Create a blank bitmap of the same size as the source
				reflectedBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(reflectedBitmap);
				// Draw in the original image
				canvas.drawBitmap(sourceBitmap, 0, 0, null);
				// Draw in the gap
				Paint defaultPaint = new Paint();
				canvas.drawRect(0, height, width, height + 4, defaultPaint);

				// Create a shader that is a linear gradient that covers the
				// reflection
				Paint paint = new Paint();
				LinearGradient shader = new LinearGradient(0,
						sourceBitmap.getHeight(), 0,
						reflectedBitmap.getHeight() + 4, 0x70FFFFFF,
						0x00FFFFFF, Shader.TileMode.CLAMP);
				// Set the paint to use this shader (linear gradient)
				paint.setShader(shader);
				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				// Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, height, width, reflectedBitmap.getHeight() + 4, paint);

				currentView = new ImageView(context);
				currentView.setImageBitmap(reflectedBitmap);
				currentView.setLayoutParams(new CoverFlow.LayoutParams(itemWidth,itemHeight));
				currentView.setScaleType(ImageView.ScaleType.FIT_XY);
				// i advances only on success, so views are packed from index 0. Slots left after a
				// failure stay null and are still counted by getCount.
				imageViews[i++] = currentView;
			} catch (Exception e) {
				Debug.WriteLine("Test", toString() + " Exception:" + e);
			}
		}
		// Returns true even when some images failed.
		return true;
	}

	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and the id are just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt view and ignores convertView.
		if (imageViews.length == 0) {
			return null;
		} else {
			return imageViews[position];
		}
	}	
}

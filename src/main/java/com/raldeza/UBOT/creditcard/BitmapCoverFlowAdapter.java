/*
 * Hands a cover-flow adapter its bitmaps straight from a caller-supplied list. The base adapter
 * asks createBitmap for each position and getCount for the size. Each bitmap handed out is also
 * recorded by position as a weak reference.
 */
package com.raldeza.UBOT.creditcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BitmapCoverFlowAdapter extends com.polidea.coverflow.AbstractCoverFlowImageAdapter {

	private List<Bitmap> bitmaps;
	
	/**
	 * Weak references let the recorded bitmaps still be garbage-collected once nothing else holds
	 * them.
	 */
	private final Map<Integer, WeakReference<Bitmap>> weakBitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();
	
	public BitmapCoverFlowAdapter(Context context, List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;		
	}
	
	@Override
	protected Bitmap createBitmap(int position) {
		// position must be a valid index into bitmaps, or List.get throws.
		Bitmap bitmap = bitmaps.get(position);
		weakBitmapCache.put(position, new WeakReference<Bitmap>(bitmap));
		return bitmap;
	}

	@Override
	public synchronized int getCount() {
		return bitmaps.size();
	}
}

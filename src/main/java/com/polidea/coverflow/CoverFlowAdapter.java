/*
 * Supplies eight drawable images to a cover-flow view and decodes each one on demand from its raw
 * resource. The constructor loads the default resource list through setIds, which also tells the
 * parent adapter that its data changed. getCount and createBitmap then read that same list. The id
 * list is static, so every instance shares it, and calling setIds on one adapter changes what all
 * of them show.
 */
package com.polidea.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raldeza.UBOT.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mma.security.component.diagnostics.Debug;

public class CoverFlowAdapter extends AbstractCoverFlowImageAdapter {

    private static final String TAG = CoverFlowAdapter.class.getSimpleName();

    /**
     * Shared by all instances: setIds fills it, and getCount and createBitmap read it. The 7 is
     * only an initial capacity, and the list grows to hold all eight defaults.
     */
    private static final List<Integer> ITEM_IDS = new ArrayList<Integer>(7);

    private static final int[] RESOURCE_IDS = new int[]{
            R.drawable.life05
            , R.drawable.life06
            , R.drawable.life08
            , R.drawable.life04
            , R.drawable.life03
            , R.drawable.life01
            , R.drawable.life10
            , R.drawable.life07
            };

    /**
     * Decoded bitmaps are held weakly by position, so this map does not keep them alive.
     */
    private final Map<Integer, WeakReference<Bitmap>> itemCache = new HashMap<Integer, WeakReference<Bitmap>>();

    private final Context context;

    public CoverFlowAdapter(final Context context) {
        this.context = context;
        this.setIds(RESOURCE_IDS);
    }

    @Override
    protected Bitmap createBitmap(final int position) {
        Debug.WriteLine(TAG, "creating item " + position);

        // position is an index into ITEM_IDS and is valid from 0 to getCount() - 1.
        final InputStream stream = context.getResources().openRawResource(ITEM_IDS.get(position));
        final Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(
                    stream
                    , null
                    , this.createOptions()
            );
        } finally {
            // Runs even if decoding throws, so the resource stream is always released.
            try {
                stream.close();
            } catch (final IOException e) {
                Debug.WriteLine(TAG, "could not close stream for item " + position);
            }
        }

        itemCache.put(position, new WeakReference<Bitmap>(bitmap));

        return bitmap;
    }

    public BitmapFactory.Options createOptions(){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Purgeable, input-shareable decoding lets the system reclaim the pixel memory and decode
        // the image again from its input when it is needed.
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }

    @Override
    public synchronized int getCount() {
        return ITEM_IDS.size();
    }

    public synchronized final void setIds(int[] images) {
        // Replaces the list rather than appending to it, so calling setIds twice with the same
        // array still leaves one copy of each id.
        ITEM_IDS.clear();

        for ( int i : images) {
            ITEM_IDS.add(i);
        }

        notifyDataSetChanged();
    }
}

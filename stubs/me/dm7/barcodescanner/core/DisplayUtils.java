package me.dm7.barcodescanner.core;

import android.content.Context;

/** Stand-in for dm7's DisplayUtils (barcodescanner core, served by no registry). */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}

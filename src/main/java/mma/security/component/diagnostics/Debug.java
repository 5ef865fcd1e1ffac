package mma.security.component.diagnostics;

import android.util.Log;

/**
 * Debug output of the app and its security component, to android.util.Log.
 */
public class Debug {

    private static final String TAG = "UBOT";

    public static void WriteLine(String msg) {
        WriteLine(TAG, msg);
    }

    public static void WriteLine(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

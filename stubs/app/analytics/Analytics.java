package app.analytics;

import android.util.Log;

/**
 * Stand-in for the app's analytics service (served by no registry, and an outside service that is
 * not rebuilt): init and logEvent only write to the log. EventCode holds every code the app logs.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public enum EventCode {
        CODE_100, CODE_150, CODE_160, CODE_170, CODE_220, CODE_271, CODE_276, CODE_277, CODE_278,
        CODE_300, CODE_310, CODE_320, CODE_330, CODE_340, CODE_350, CODE_360,
        CODE_400, CODE_410, CODE_420, CODE_430, CODE_440, CODE_450, CODE_460,
        CODE_500, CODE_510, CODE_520, CODE_530, CODE_540, CODE_550, CODE_560,
        CODE_600, CODE_650, CODE_6B0, CODE_6C0, CODE_6D0,
        CODE_700, CODE_710, CODE_720, CODE_730, CODE_740, CODE_750, CODE_770, CODE_777, CODE_780, CODE_790,
        CODE_900, CODE_910, CODE_A00
    }

    private Analytics() {
    }

    public static void init(String deviceId, String channel) {
        Log.i(TAG, "init " + deviceId + " " + channel);
    }

    public static void logEvent(EventCode code) {
        Log.i(TAG, code.name());
    }
}

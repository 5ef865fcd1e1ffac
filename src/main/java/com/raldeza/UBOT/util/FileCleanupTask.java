/*
 * Runs temporary photo cleanup off the main thread, calling TempPhotoCleaner's recent and full
 * cleanup according to the flags given at construction.
 */
package com.raldeza.UBOT.util;

import android.os.AsyncTask;

public class FileCleanupTask extends AsyncTask<Void, Void, Void> {

    private int flags;
    private static final int CLEANUP_FLAG_RECENT = 0;
    private static final int CLEANUP_FLAG_FULL = 1;

    public FileCleanupTask(int flags) {
        this.flags = flags;
    }

    private boolean hasFlag(int flag) {
        // Bit-mask test: the flag counts as present when all its bits are set in flags, e.g. flags
        // 1 and flag 1 give 1 & 1 == 1.
        return (flags & flag) == flag;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (hasFlag(CLEANUP_FLAG_RECENT)) {
            TempPhotoCleaner.cleanRecentPhoto();
        }
        if (hasFlag(CLEANUP_FLAG_FULL)) {
            TempPhotoCleaner.deleteTempPhoto();
        }
        return null;
    }
}

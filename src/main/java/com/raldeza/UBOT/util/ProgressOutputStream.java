package com.raldeza.UBOT.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes to target and reports a whole-number percentage after each successful write.
 */
public class ProgressOutputStream extends OutputStream {
    private OutputStream target;
    private long totalBytes;
    private long bytesWritten;
    private ProgressListener listener;

    public ProgressOutputStream(long totalBytes, OutputStream target, ProgressListener listener) {
        super();
        this.target = target;
        this.listener = listener;
        bytesWritten = 0;
        this.totalBytes = totalBytes;
    }

    private void reportProgress(long newBytes) {
        bytesWritten += newBytes;
        // Truncated. 512 of 2048 bytes gives 25. Writing past totalBytes reports above 100.
        listener.onProgress((int) (((double) bytesWritten / (double) totalBytes) * 100.0));
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
        // Reported only after target accepts the byte. An IOException skips the report.
        reportProgress(1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        target.write(buffer);
        reportProgress(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        target.write(buffer, offset, length);
        reportProgress(length);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }

    public interface ProgressListener {
        void onProgress(int progressPercentage);
    }
}

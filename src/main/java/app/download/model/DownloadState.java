/*
 * Tracks one download by URL, with progress and total size starting at -1 until set. It counts as
 * active from the moment it is created.
 */
package app.download.model;

public class DownloadState implements Activatable {

    private String localPath;

    private boolean active = true;

    /**
     * -1 marks progress not yet reported; setProgress is the only way to change it.
     */
    private int progress = -1;

    private int totalSize = -1;

    private String url;

    public DownloadState(String url) {
        this.url = url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }
}

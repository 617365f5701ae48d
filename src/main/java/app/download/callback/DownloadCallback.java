package app.download.callback;

import java.io.File;

/**
 * A download tracking interface used to listen to the various states of a file download
 */

public interface DownloadCallback {
    void start();

    void onError(Throwable throwable);

    /**
     * Total comes before current, the same order as Downloading(maxProgress, progress).
     */
    void onProgress(int total, int current);

    void onDownloaded(File file);

    void cancel();
}

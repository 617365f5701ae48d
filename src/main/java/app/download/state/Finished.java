/*
 * Singleton state with no fields, shared through its INSTANCE constant.
 */
package app.download.state;

public final class Finished extends DownloadState {
    public static final Finished INSTANCE = new Finished();
}

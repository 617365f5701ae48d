/*
 * Singleton state with no fields, shared through its INSTANCE constant.
 */
package app.download.state;

public final class Idle extends DownloadState {
    public static final Idle INSTANCE = new Idle();
}

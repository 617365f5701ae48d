package app.upgrade

/**
 * Holds the DownloadManager of the current upgrade, so DownloadService finds the one the About
 * screen configured.
 */
object DownloadManagerProvider {
    private var manager: DownloadManager? = null

    /**
     * With a builder, replaces the held manager by one made from it; returns the held manager.
     */
    fun getInstance(builder: UpdateBuilder? = null): DownloadManager? {
        if (builder != null) manager = DownloadManager(builder)
        return manager
    }
}

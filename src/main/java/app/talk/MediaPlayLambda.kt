package app.talk

import com.google.android.exoplayer2.MediaItem
import com.telratia.koalas.api.Constants

class MediaPlayLambda(private val host: MediaPlayerHost) {
    /**
     * Returns null when player is null; otherwise it loads, prepares and starts the built URL.
     */
    operator fun invoke(): Unit? {
        val url: String = android.support.v4.media.a_2.j(Constants.MEDIUM_URL, host.media?.getUrl())
        host.player?.setMediaItem(MediaItem.fromUri(url))
        host.player?.prepare()
        return host.player?.play()
    }
}

/*
 * Loads the dialog's media from MEDIUM_URL plus its url into the player, then prepares and starts
 * it. A null player skips each step.
 */
package app.talk

import com.google.android.exoplayer2.MediaItem
import com.telratia.koalas.api.Constants

class MediaPlayLambda(private val host: VideoPlayerDialog) {
    operator fun invoke(): Unit? {
        val url: String = Constants.MEDIUM_URL + host.media?.url
        host.player?.setMediaItem(MediaItem.fromUri(url))
        host.player?.prepare()
        return host.player?.play()
    }
}

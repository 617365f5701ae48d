/*
 * Loads the file's path into the dialog's player, prepares it and starts playback.
 */
package app.talk

import com.google.android.exoplayer2.MediaItem
import java.io.File

suspend fun MediaPlaybackStarter(owner: VideoPlayerDialog, file: File) {
    owner.player?.setMediaItem(MediaItem.fromUri(file.path))
    owner.player?.prepare()
    owner.player?.play()
}

/*
 * Plays the first MediaVo of mediaList full screen in ExoPlayer, and a tap on the content view
 * dismisses it. The load control is sized from the media's duration. When CacheViewModel has a
 * local file for the URL, that file is played; otherwise the URL is streamed through a disk-cached
 * progressive source factory that is built once and shared by later instances. showVideoDialog and
 * onDismiss keep the showed flag so that repeated show calls are ignored while the dialog is
 * visible, and the player lives until onDestroy.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.imagecache.CacheViewModel
import app.imagecache.ExoPlayerHolder
import app.util.MediaCacheFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo
import java.io.File

class VideoDialogFragment : ThrottledDialogFragment(), View.OnClickListener {
    /**
     * Read in onViewCreated; only the element at Constants.ZERO is played.
     */
    var mediaList: List<MediaVo>? = null
    var binding: MediaItemBinding? = null
    var player: ExoPlayer? = null
    var cacheViewModel: CacheViewModel? = null
    var showed = false
    /**
     * Used only to build the content view's transition name; for example, 3 gives "transition3",
     * and the default gives "transition-1".
     */
    var position: Int? = -1
    override fun getTheme(): Int {
        return com.telratia.koalas.R.style.theme_mask_dialog_status_bar_black
    }

    override fun onClick(v: View?) {
        // contentView is the only view given this listener.
        if (allowClick()) dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheViewModel = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MediaItemBinding.inflateVideo(inflater, container)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here rather than on dismiss; onDismiss only clears the flag.
        player?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val media = mediaList?.get(Constants.ZERO)
        // The back buffer is the duration divided by Constants.ONE_HUNDRED, or 0 when there is no
        // duration, and it is kept from the previous keyframe.
        val bufferHeight = (media?.duration?.div(Constants.ONE_HUNDRED))?.toInt()
        // All four buffer durations equal the media duration, which satisfies the builder's
        // ordering checks; with no duration the library's defaults are used.
        val duration = media?.duration?.toInt()?.takeIf { it > 0 }
        val loadControl = DefaultLoadControl.Builder()
            .setBackBuffer(bufferHeight ?: 0, true)
            .setBufferDurationsMs(
                duration ?: DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                duration ?: DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            ).build()
        player = ExoPlayer.Builder(requireContext()).setLoadControl(loadControl).build()
        (binding?.detailView as StyledPlayerView?)?.player = player
        val url = Constants.MEDIUM_URL + media?.url
        // A cached file is played from its path with no network source involved.
        val file = cacheViewModel?.getMediaFile(url)
        if (file != null) {
            player?.setMediaItem(MediaItem.fromUri(file.path))
        } else {
            val context = requireContext()
            // Shared cached source factory, created on first use
            if (MediaCacheFactory.mediaSourceFactory == null) {
                if (ExoPlayerHolder.primaryCache == null) {
                    ExoPlayerHolder.primaryCache = SimpleCache(
                        File(context.cacheDir, "inner_exo"),
                        LeastRecentlyUsedCacheEvictor(536870912L),
                        StandaloneDatabaseProvider(context)
                    )
                }
                val cache = ExoPlayerHolder.primaryCache!!
                val cacheFactory = CacheDataSource.Factory().setCache(cache)
                    .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
                MediaCacheFactory.mediaSourceFactory = ProgressiveMediaSource.Factory(cacheFactory)
            }
            val sourceFactory = MediaCacheFactory.mediaSourceFactory!!
            player?.setMediaSource(sourceFactory.createMediaSource(MediaItem.fromUri(url)))
        }
        // prepare starts loading, and play sets play-when-ready so that playback begins once
        // enough is buffered.
        player?.prepare()
        player?.play()
        // The name is unique per position, so a shared-element transition can match this view.
        binding?.contentView?.transitionName = "transition" + position
        binding?.contentView?.setOnClickListener(this)
    }

    fun showVideoDialog(fragmentManager: FragmentManager) {
        if (!showed) {
            // The tag identifies the dialog in the fragment manager; showed is set right after so
            // that a second call made before dismissal does nothing.
            super.show(fragmentManager, "VIDEO_INNER_FRAGMENT")
            showed = true
        }
    }
}

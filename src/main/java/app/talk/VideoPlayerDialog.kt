/*
 * A full-screen dialog that plays the video described by media with ExoPlayer. onCreate fetches
 * the activity-scoped ChatViewModel, whose video cache is checked before any source is used.
 * onViewCreated builds a load control sized from the media duration, creates the player, attaches
 * it to the detail view and picks a source. A local uri plays from its cached file if one exists,
 * else from the uri. A remote url is looked up in the cache off the main thread and then handed to
 * a main-thread helper. media must be set before the view is created; the player is released in
 * onDestroy.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.MediaDto

import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.imagecache.ChatViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlayerDialog : ThrottledDialogFragment(), View.OnClickListener {
    private var binding: MediaItemBinding? = null
    /**
     * Scoped to the activity, so the same video cache is shared with other fragments of that
     * activity.
     */
    private var cacheViewModel: ChatViewModel? = null
    var media: MediaDto? = null
    /**
     * True from showVideo until onDismiss, so showVideo cannot show this dialog twice in that
     * time.
     */
    private var isShowing = false
    /**
     * Only used to build the transition name: the default -1 gives "transition-1", and null gives
     * "transitionnull".
     */
    var transitionId: Int? = -1
    var player: ExoPlayer? = null

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    /**
     * Any permitted click dismisses the dialog; allowClick from the base class drops rapid repeat
     * taps.
     */
    override fun onClick(view: View?) {
        if (!allowClick()) {
            return
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheViewModel =
            ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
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
        // Frees the player built in onViewCreated; player stays null if the view was never
        // created.
        player?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The duration divided by Constants.ONE_HUNDRED and cut to an Int becomes the back buffer
        // in ms, kept from keyframes; a null duration gives 0.
        val contentWidth = media?.duration?.run {
            (this / Constants.ONE_HUNDRED).toInt()
        }
        // A null, zero or negative duration becomes null here, which selects the library defaults
        // below.
        val duration = media?.duration?.toInt()?.takeIf { it > 0 }
        // All four buffer values equal the duration, read as ms. For 30000, playback waits until
        // 30000 ms are buffered. An unknown duration uses the library's default buffer values.
        val loadControl = DefaultLoadControl.Builder()
            .setBackBuffer(contentWidth ?: 0, true)
            .setBufferDurationsMs(
                duration ?: DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                duration ?: DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                duration ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            ).build()
        player = ExoPlayer.Builder(requireContext()).setLoadControl(loadControl).build()
        (binding?.detailView as StyledPlayerView?)?.player = player
        if (media?.uri != null) {
            // The cache key is the MD5 of the uri string; a cached file is played from its path in
            // preference to the uri.
            val diskVideo = cacheViewModel?.videoCache?.get(ChatViewModel.md5(media?.uri!!.toString()))
                ?.getFile(Constants.ZERO)
            if (diskVideo != null) {
                player?.setMediaItem(MediaItem.fromUri(diskVideo.path))
                player?.prepare()
                player?.play()
            } else {
                player?.setMediaItem(MediaItem.fromUri(media?.uri!!))
                player?.prepare()
                player?.play()
            }
        } else {
            // The cache lookup runs on the IO dispatcher and the result is passed back on Main;
            // lifecycleScope cancels the lookup if the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                val diskVideo =
                    media?.url?.let { url -> cacheViewModel?.videoCache?.get(ChatViewModel.md5(url)) }
                        ?.getFile(Constants.ZERO)
                if (diskVideo != null) {
                    // A cached file goes to MediaPlaybackStarter, and without one MediaPlayLambda
                    // is invoked with this dialog.
                    withContext(Dispatchers.Main) { MediaPlaybackStarter(this@VideoPlayerDialog,diskVideo) }
                } else {
                    withContext(Dispatchers.Main) { MediaPlayLambda(this@VideoPlayerDialog)() }
                }
            }
        }
        binding?.contentView?.transitionName = "transition$transitionId"
        binding?.contentView?.setOnClickListener(this)
    }

    fun showVideo(fragmentManager: FragmentManager) {
        // Without this check a second show call would add another fragment with the same tag while
        // the first one is still open.
        if (!this.isShowing) {
            show(fragmentManager, "VIDEO_FRAGMENT")
            this.isShowing = true
        }
    }
}

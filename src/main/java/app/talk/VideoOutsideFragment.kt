/*
 * Plays the first video of mediaList full screen. onViewCreated builds an ExoPlayer with the
 * shared load control, attaches it to the binding's player view and streams Constants.MEDIUM_URL
 * joined with the item's url through the cached source factory; onDestroy releases that player.
 * showOnce sets shown and onDismiss clears it, so repeated calls add the dialog once per showing.
 * A tap on the content view that allowClick lets through closes the dialog.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.imagecache.ExoPlayerHolder
import app.util.MediaCacheFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.talk.MediaVo

/**
 * Full-screen player for the video of a feed item (square, talks, someone's page). Like
 * PhotoOutsideDialog it keeps no cache view model: the url streams through the shared outside
 * cache. Set mediaList before showing; a tap on the video dismisses.
 */
class VideoOutsideFragment : ThrottledDialogFragment(), View.OnClickListener {
    var mediaList: List<MediaVo>? = null
    var binding: MediaItemBinding? = null
    var player: ExoPlayer? = null
    var shown = false
    /**
     * The content view's transition name is built from this with a string template, so 2 gives
     * "transition2" and the default gives "transition-1".
     */
    var transitionIndex: Int? = -1

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    override fun onClick(v: View?) {
        if (allowClick()) dismiss()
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
        // Dismissing alone leaves the player built in onViewCreated alive; it is freed only here.
        player?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
    }

    /**
     * mediaList must be set and hold at least one item before the view is created, since get on an
     * empty list throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the first item is played, as in VideoDialogFragment.
        val media = mediaList?.get(Constants.ZERO)
        player = ExoPlayer.Builder(requireContext()).setLoadControl(ExoPlayerHolder.loadControl).build()
        (binding?.detailView as StyledPlayerView?)?.player = player
        val url = Constants.MEDIUM_URL + media?.url
        val factory = MediaCacheFactory.createMediaSourceFactory(requireContext())
        player?.setMediaSource(factory.createMediaSource(MediaItem.fromUri(url)))
        player?.prepare()
        player?.play()
        binding?.contentView?.transitionName = "transition$transitionIndex"
        binding?.contentView?.setOnClickListener(this)
    }

    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "VIDEO_OUTSIDE_FRAGMENT")
            shown = true
        }
    }
}

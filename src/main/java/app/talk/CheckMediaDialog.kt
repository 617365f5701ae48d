/*
 * A full-screen dialog that previews one chat media item and lets the user send it. onCreateView
 * inflates the layout and looks up four required child views by hand, storing them in a
 * MediaItemBinding or throwing if any is absent. onViewCreated routes clicks on the bound views to
 * this dialog, shows the photo view and hides the detail view. onClick hands the media to
 * mediaListener when the send control is tapped, and then dismisses the dialog. The companion
 * holds one load control with fixed buffer durations, shared by all instances.
 */
package app.talk

import android.content.ContentUris
import android.content.DialogInterface
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.ChatMediaBean

import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.listener.MoreActionListener

class CheckMediaDialog : ThrottledDialogFragment(), View.OnClickListener {
    /**
     * Set only when all four views are found, so later code reaches the views through safe calls.
     */
    private var binding: MediaItemBinding? = null
    var mediaListener: MoreActionListener? = null
    private var media: ChatMediaBean? = null

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    override fun onClick(view: View?) {
        // The base class throttles taps; a blocked tap returns before dismiss, so the dialog stays
        // open.
        if (!allowClick()) {
            return
        }
        when (view?.id) {
            R.id.send_media -> {
                // Nothing is sent if media was never set.
                media?.let { mediaListener?.onAction(view, it) }
            }

        }
        // Any permitted click reaches this, including taps on the content, photo and detail views,
        // so every such tap closes the dialog.
        dismiss()
    }
    companion object {
        /**
         * The arguments are min buffer, max buffer, buffer before playback starts and buffer after
         * a rebuffer, in ms: 60000 ms is both kept and aimed for, and playback starts or resumes
         * once 1000 ms is loaded.
         */
        val loadControl: DefaultLoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                60000,
                60000,
                1000,
                1000
            ).build()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_check_medium, container, false)
        val layout = view as ConstraintLayout
        // id of the first child view that could not be found
        var missingId = R.id.photo
        val photo = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.photo)
        if (photo != null) {
            missingId = R.id.send_media
            val sendMedia = ViewBindings.findChildViewById<TextView>(view, R.id.send_media)
            if (sendMedia != null) {
                missingId = R.id.video
                val video = ViewBindings.findChildViewById<StyledPlayerView>(view, R.id.video)
                if (video != null) {
                    missingId = R.id.video_region
                    val videoRegion = ViewBindings.findChildViewById<CardView>(view, R.id.video_region)
                    if (videoRegion != null) {
                        binding = MediaItemBinding(layout, photo, sendMedia, video, videoRegion)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // The view is only returned once the binding is complete, so a layout without one of these
        // ids fails here at inflation.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three listeners lead to onClick, so tapping any of these views dismisses the dialog.
        binding?.contentView?.setOnClickListener(this)
        binding?.imageView?.setOnClickListener(this)
        binding?.detailView?.setOnClickListener (this)
        binding?.detailView?.isVisible = false
        binding?.imageView?.isVisible = true
        if (binding?.imageView == null) {
            return
        }
        // Returns early if media was never set. Note that the checks above only test binding, not media.
        val bean = media ?: return
        // TYPE_MEDIA_IMAGE selects the images collection and any other type the video collection;
        // the id is appended to that collection's content URI, and a null id throws.
        val url = if (bean.type == Constants.TYPE_MEDIA_IMAGE) {
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id!!)!!
        } else {
            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bean.id!!)!!
        }

    }
}

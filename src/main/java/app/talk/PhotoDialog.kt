/*
 * Shows one media item full screen in a dialog. The caller sets media and position, then calls
 * showOnce; the shown flag blocks a second show until onDismiss clears it. onCreateView binds the
 * layout by hand and throws if a required child view is missing. onViewCreated sizes the views to
 * the media's dimensions and loads the image with Coil, using a file from the activity-scoped
 * ChatViewModel when one exists and the network URLs otherwise. A throttled click on the detail
 * view closes the dialog.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.imagecache.ChatViewModel
import coil.Coil
import coil.request.ImageRequest
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.MediaDto

class PhotoDialog : ThrottledDialogFragment(), View.OnClickListener {

    var viewModel: ChatViewModel? = null
    var binding: MediaItemBinding? = null
    var media: MediaDto? = null
    /**
     * Set by showOnce after show and cleared in onDismiss, so the flag is true only while this
     * instance is displayed.
     */
    var shown: Boolean = false
    /**
     * Only used to build the transition name; the default -1 gives "transition-1".
     */
    var position: Int? = -1

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    /**
     * allowClick from ThrottledDialogFragment decides whether this click counts; when it returns
     * false the dialog stays open.
     */
    override fun onClick(v: View) {
        if(allowClick()) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // Scoped to the activity, so the same ChatViewModel instance is shared with other
        // fragments of that activity.
        viewModel = ViewModelProvider(activity)[ChatViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_photo, container, false)
        val layout = view as ConstraintLayout
        // missingId follows the check being made, so the exception names the first view not found:
        // photo if R.id.photo is absent, thumb if only R.id.thumb is absent.
        var missingId = R.id.photo
        val photo = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.photo)
        if (photo != null) {
            missingId = R.id.thumb
            val thumb = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.thumb)
            if (thumb != null) {
                binding = MediaItemBinding(layout, layout, photo, thumb)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.contentView?.run {
            // media must be set before the view is created; a missing media, height or width
            // throws here. LayoutParams sizes are in pixels.
            layoutParams?.height = media!!.height!!
        }

        binding?.contentView?.run {
            layoutParams?.width = media!!.width!!
        }

        binding?.imageView?.run {
            layoutParams?.height = media!!.height!!
        }

        binding?.imageView?.run {
            layoutParams?.width = media!!.width!!
        }

        binding?.imageView?.run {
            visibility = View.VISIBLE
            // Uses the same "transition<position>" form as the pager dialogs, e.g. position 3
            // gives "transition3".
            transitionName = "transition$position"

        }

        // Clicks on the detail view go to onClick, which dismisses the dialog.
        binding?.detailView?.setOnClickListener(this)

        // A remote url takes precedence; a local uri is only used when url is null.
        if (media?.url != null) {
            // A file from the view model is loaded into imageView alone, with no thumbnail step.
            val file = viewModel?.getPhotoFile(media?.url)
            if (file != null) {
                (binding?.imageView as ImageFilterView?)?.run {
                    Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context)
                            .data(file)
                            .target(this).build()
                    )
                }
            } else {
                (binding?.contentView as ImageFilterView?)?.run {
                    // Without a file, the thumbnail loads into contentView and the full image into
                    // imageView, both as MEDIUM_URL plus the relative path.
                    val url1 = Constants.MEDIUM_URL + media?.thumbnailUrl
                    Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context)
                            .data(url1)
                            .target(this).build()
                    )
                }
                (binding?.imageView as ImageFilterView?)?.run {
                    val url1 = Constants.MEDIUM_URL + media?.url
                    Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context)
                            .data(url1)
                            .target(this).build()
                    )
                }
            }
        } else {
            media?.uri?.run {
                // If no file is found for the uri, nothing is loaded and the sized views stay
                // empty.
                val file = viewModel?.getPhotoFileForUri(this)
                if (file != null) {
                    (binding?.imageView as ImageFilterView?)?.run {
                        Coil.imageLoader(context).enqueue(
                            ImageRequest.Builder(context)
                                .data(file)
                                .target(this).build()
                        )
                    }
                }
            }
        }


    }

    /**
     * Guards against showing twice while open; a new show is possible once onDismiss resets shown.
     */
    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "PHOTO_FRAGMENT")
            shown = true
        }
    }
}

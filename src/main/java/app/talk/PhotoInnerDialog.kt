/*
 * Shows a list of photos in a swipeable ViewPager2 inside a dialog. The caller sets photos,
 * currentPosition and position, then calls showOnce; the shown flag stops a second show until
 * onDismiss clears it. onViewCreated builds an InnerPhotoAdapter with the activity-scoped
 * CacheViewModel, registers this dialog as its click listener and opens the pager at
 * currentPosition. A throttled click on any page dismisses the dialog.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.ViewModelProvider
import app.base.ThrottledDialogFragment
import app.databinding.PhotoPagerBinding
import app.feed2.InnerPhotoAdapter
import app.imagecache.CacheViewModel
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.MediaVo

class PhotoInnerDialog : ThrottledDialogFragment(), ItemClickListener2 {
    var viewModel: CacheViewModel? = null
    var binding: PhotoPagerBinding? = null
    var shown: Boolean = false
    var photos: List<MediaVo>? = null
    /**
     * Index of the page shown first; it must be set before the view is created to take effect.
     */
    var currentPosition = 0
    /**
     * Only used to build the pager's transition name, e.g. 2 gives "transition2".
     */
    var position: Int? = -1

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        // Activity scope, so the adapter receives the same cache as other fragments of the
        // activity.
        viewModel = ViewModelProvider(activity)[CacheViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PhotoPagerBinding.inflate(inflater, container)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.secondaryView?.visibility = View.VISIBLE
        binding?.secondaryView?.transitionName = "transition$position"

        // When photos is null no adapter is set and the pager stays empty.
        photos?.run {
            val photoAdapter =
                InnerPhotoAdapter(viewModel)
            photoAdapter.items = this
            photoAdapter.notifyDataSetChanged()
            photoAdapter.clickListener = this@PhotoInnerDialog
            (binding?.secondaryView as ViewPager2?)?.run {
                adapter = photoAdapter
            }
            (binding?.secondaryView as ViewPager2?)?.setCurrentItem(currentPosition, false)
        }
    }


    /**
     * Every page click dismisses; the clicked position and data are ignored.
     */
    override fun onItemClick(v: View, position: Int, data: Any?) {
        if (allowClick()) {
            dismiss()
        }
    }

    /**
     * Shown under the tag "PHOTO_INNER_FRAGMENT"; repeated calls while open do nothing.
     */
    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "PHOTO_INNER_FRAGMENT")
            shown = true
        }
    }
}

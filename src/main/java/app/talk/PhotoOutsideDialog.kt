/*
 * Shows a list of photos in a swipeable ViewPager2 dialog, like PhotoInnerDialog but with an
 * OuterPhotoAdapter and no view model. The caller sets photos, currentPosition and position before
 * calling showOnce, whose shown flag is reset in onDismiss. onViewCreated wires the adapter, makes
 * this dialog its click listener and opens the pager at currentPosition without animation. A
 * throttled click on any page closes the dialog.
 */
package app.talk

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.base.ThrottledDialogFragment
import app.databinding.PhotoPagerBinding
import app.feed2.OuterPhotoAdapter
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.MediaVo

class PhotoOutsideDialog : ThrottledDialogFragment(), ItemClickListener2 {
    var binding: PhotoPagerBinding? = null
    var shown: Boolean = false
    var photos: List<MediaVo>? = null
    /**
     * Index of the first page displayed; it has to be set before the view is created.
     */
    var currentPosition = 0
    var position: Int? = -1

    override fun getTheme(): Int = R.style.theme_mask_dialog_status_bar_black

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PhotoPagerBinding.inflate(inflater, container)
        // binding was assigned on the line above, so the assertion holds.
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.secondaryView?.visibility = View.VISIBLE
        binding?.secondaryView?.transitionName = "transition$position"

        // With null photos the pager gets no adapter and stays empty.
        photos?.run {
            val photoAdapter = OuterPhotoAdapter()
            photoAdapter.items = this
            photoAdapter.notifyDataSetChanged()
            photoAdapter.clickListener = this@PhotoOutsideDialog
            (binding?.secondaryView as ViewPager2?)?.run {
                adapter = photoAdapter
            }
            (binding?.secondaryView as ViewPager2?)?.setCurrentItem(currentPosition, false)
        }
    }

    /**
     * Any page click closes the dialog; position and data are not used.
     */
    override fun onItemClick(v: View, position: Int, data: Any?) {
        if (allowClick()) {
            dismiss()
        }
    }

    /**
     * Tagged "PHOTO_OUTSIDE_FRAGMENT"; extra calls while displayed are ignored.
     */
    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "PHOTO_OUTSIDE_FRAGMENT")
            shown = true
        }
    }
}

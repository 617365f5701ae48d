package app.talk

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.base.ThrottledDialogFragment
import app.chat.ImagePickerViewModel
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.databinding.FragmentPhotoPickerBinding
import app.feed.ImageAdapter
import app.listener.AvatarSelectorCallback
import com.telratia.koalas.R

/**
 * Lists the device's images for a friend report. Up to selectionLimit of them can be checked;
 * going back hands the checked images, in list order, to listener and closes the picker.
 */
class MultiPhotoPickerFragment : ThrottledDialogFragment(), View.OnClickListener {

    // Guards showOnce against adding the fragment twice. onDismiss clears it so the picker can be
    // shown again.
    private var shown = false

    private var binding: FragmentPhotoPickerBinding? = null

    private var viewModel: ImagePickerViewModel? = null

    var adapter: ImageAdapter? = null

    var listener: AvatarSelectorCallback? = null

    var selectionLimit: Int = 0

    override fun getTheme(): Int = R.style.mask_theme_dialog_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ImagePickerViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhotoPickerBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.goBack?.setOnClickListener(this)
        // Three square cells a row; the adapter is made anew for each showing, so checks start
        // empty and the limit is the one set before showOnce.
        adapter = ImageAdapter().apply {
            context = requireContext()
            images = emptyList()
            maxCount = selectionLimit
            checkedPositions = LinkedHashSet()
            itemSize = resources.displayMetrics.widthPixels / 3
        }
        binding?.picker?.layoutManager = GridLayoutManager(context, 3)
        binding?.picker?.adapter = adapter
        viewModel?.images?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this, 12)))
        viewModel?.loadImages()
    }

    override fun onClick(v: View?) {
        if (!allowClick()) return
        if (v?.id == R.id.go_back) {
            // Nothing checked hands nothing over.
            adapter?.getCheckedImages()?.takeIf { it.isNotEmpty() }?.let { listener?.onAvatarChosen(it) }
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
        // A new LiveData replaces the old one, so the next showing observes a fresh list.
        viewModel?.images = MutableLiveData()
    }

    fun showOnce(fragmentManager: FragmentManager) {
        if (!shown) {
            show(fragmentManager, "MULTI_PHOTO_PICKER_FRAGMENT")
            shown = true
        }
    }
}

package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.base.ThrottledDialogFragment
import app.chat.ImagePickerViewModel
import app.chat.socket.LiveDataObserver
import app.databinding.FragmentPhotoPickerBinding
import app.feed.PhotoPickerAdapter
import app.listener.ItemClickListener2
import app.listener.MoreActionListener
import com.telratia.koalas.R
import com.telratia.koalas.bean.ImageBean

/**
 * Picks a new portrait from the device's images for the profile screens: a tapped image opens
 * CropperDialogFragment, and the uploaded crop (a CropperBeanM) goes to listener before this
 * dialog closes.
 */
class PhotoPickerDialogFragment : ThrottledDialogFragment(), View.OnClickListener,
    ItemClickListener2, MoreActionListener {

    // Keeps showPicker from adding the dialog twice; onDismiss clears it.
    private var shown = false

    private var binding: FragmentPhotoPickerBinding? = null

    // One cropper is reused; its image is set before each show.
    private val cropper = CropperDialogFragment()

    private var viewModel: ImagePickerViewModel? = null

    var listener: MoreActionListener? = null

    override fun getTheme(): Int = R.style.mask_theme_dialog_fragment

    override fun onClick(v: View?) {
        if (allowClick() && v?.id == R.id.go_back) dismiss()
    }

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

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
        // The next showing observes a fresh list.
        viewModel?.images = MutableLiveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cropper.listener = this
        binding?.goBack?.setOnClickListener(this)
        val adapter = PhotoPickerAdapter(context)
        adapter.listener = this
        binding?.picker?.adapter = adapter
        viewModel?.images?.observe(viewLifecycleOwner, LiveDataObserver(ListUpdateLambda(adapter, 1)))
        viewModel?.loadImages()
    }

    override fun onItemClick(view: View, position: Int, data: Any?) {
        val bean = data as ImageBean
        if (!allowClick()) return
        cropper.imageBean = bean
        cropper.showOnce(requireSupportFragmentManager())
    }

    /**
     * The cropper reports confirm with the uploaded portrait and cancel with an empty bean; only
     * confirm is passed on, and either way the picker closes.
     */
    override fun onAction(view: View?, data: Any?) {
        if (view?.id == R.id.confirm) listener?.onAction(view, data)
        dismiss()
    }

    fun showPicker(supportFragmentManager: FragmentManager) {
        if (!shown) {
            show(supportFragmentManager, "MINE_PHOTO_PICKER_FRAGMENT")
            shown = true
        }
    }
}

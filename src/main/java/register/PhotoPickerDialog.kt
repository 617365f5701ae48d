/*
 * Shows a full-screen grid of device images, passes the tapped image to a crop dialog, and relays
 * the crop result to the caller. ImagePickerViewModel loads the images into LiveData, and the
 * adapter observes that LiveData. A tap on an item opens the shared CropperDialogFragment, and its
 * confirm or cancel comes back through onAction. Callers set callback and selectedKey, then call
 * showOnce; together with onDismiss, showOnce keeps this dialog from being added twice while it is
 * open.
 */
package register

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
import app.ui.ListUpdateLambda
import com.telratia.koalas.R
import com.telratia.koalas.bean.CropperBeanR
import com.telratia.koalas.bean.ImageBean

class PhotoPickerDialog : ThrottledDialogFragment(),
    View.OnClickListener,
    ItemClickListener2,
    MoreActionListener
{

    // Set by showOnce and cleared in onDismiss, so repeated showOnce calls before dismissal add
    // the fragment only once.
    private var shown: Boolean = false;

    private var binding: FragmentPhotoPickerBinding? = null;

    // One crop dialog is reused for every picked image; onViewCreated makes this picker its
    // listener.
    private val selection: CropperDialogFragment = CropperDialogFragment();

    private var viewModel: ImagePickerViewModel? = null;

    var callback: MoreActionListener? = null;

    var selectedKey: String? = null;

    override fun getTheme(): Int = R.style.mask_theme_dialog_fragment;

    override fun onClick(v: View?) {
        if (!allowClick()) {
            return;
        }
        when (v?.id) {
            R.id.go_back -> {
                dismiss();
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProvider(this).get(ImagePickerViewModel::class.java);
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState);
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment;
        return dialog;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPhotoPickerBinding.inflate(inflater, container);
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog);
        shown = false;
        // Replaces the image LiveData with a fresh one, so the list from this session is not
        // replayed to the observer attached when the view is next created.
        viewModel?.images = MutableLiveData();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        selection.listener = this;
        binding?.goBack?.setOnClickListener(this);
        val adapter = PhotoPickerAdapter(context);
        adapter.listener = this;
        binding?.picker?.adapter = adapter;
        viewModel?.images?.observe(viewLifecycleOwner, LiveDataObserver(
            ListUpdateLambda(adapter, 1)
        ));
        viewModel?.loadImages();
    }

    override fun onItemClick(v: View, position: Int, item: Any?) {
        val bean = item as ImageBean;
        if (!allowClick()) {
            return;
        }
        // Each tap passes the current selectedKey and picked image to the cropper, overwriting the
        // values from any earlier tap before it is shown.
        selection.loginName = selectedKey;
        selection.imageBean = bean;
        selection.showIfNotShown(requireSupportFragmentManager());
    }

    // Receives the crop dialog's result. Confirm forwards the CropperBeanR to callback and closes
    // this picker, cancel only closes it, and other view ids are ignored.
    override fun onAction(view: View?, data: Any?) {
        val bean = data as CropperBeanR;
        when (view?.id) {
            R.id.confirm -> {
                callback?.onAction(view, bean);
                dismiss();
            }
            R.id.cancel -> {
                dismiss();
            }
        }
    }

    fun showOnce(fragmentManager: FragmentManager) {
        if (!shown) {
            super.show(fragmentManager, "PHOTO_PICKER_FRAGMENT");
            shown = true;
        }
    }

}

/*
 * Shows a dialog where the user crops and rotates an image, uploads the cropped bitmap as a PNG
 * portrait and hands the result to a listener. On confirm, a portrait record stored as JSON in
 * shared preferences decides the path: with no record the image goes up through
 * uploadPortraitCoroutine, otherwise PortraitUploader replaces the stored portrait using its file
 * name and freeId. Both successful paths cache the bitmap under the medium URL and end in
 * saveCroppedPortrait, which rewrites the stored record, so a later confirm takes the replacement
 * path. Rotation is counted modulo 4 so reset can undo it with a single turn.
 */
package register

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.isseiaoki.simplecropview.CropImageView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanR
import com.telratia.koalas.bean.ImageBean
import com.telratia.koalas.bean.medium.RegisterMVo
import app.base.ThrottledDialogFragment
import app.databinding.FragmentCropperBinding
import app.dialog.BlackLoadingDialog
import app.imagecache.CacheViewModel
import app.listener.MoreActionListener
import app.member.PortraitUploader
import app.member.RegisterViewModel
import app.member.uploadPortraitCoroutine
import app.util.BitmapLoader
import app.util.JsonUtils
import app.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class CropperDialogFragment:ThrottledDialogFragment(), View.OnClickListener {
    private var binding: FragmentCropperBinding? = null
    /**
     * shown when confirm is pressed and dismissed at the end of both upload callbacks, on success
     * and on failure alike.
     */
    private val loadingDialog = BlackLoadingDialog()
    /**
     * fragment 是否已经加载过
     */
    private var shown = false
    /**
     * must be set before the view is created, since its image fills the crop view; its name is
     * read with !! on a first upload.
     */
    var imageBean:ImageBean? = null
    /**
     * number of 90-degree turns applied since the last reset, kept in 0..3.
     */
    private var rotation = 0;
    /**
     * scoped to this fragment, so uploads launched in its viewModelScope are cancelled when the
     * fragment's view model is cleared.
     */
    private var cropViewModel: RegisterViewModel? = null
    /**
     * scoped to the activity, so the cached portrait outlives this dialog.
     */
    private var imageCache: CacheViewModel? = null
    /**
     * receives CropperBeanR with the stored record and bitmap on success, or with both null on
     * cancel.
     */
    var listener: MoreActionListener? = null
    /**
     * read with !! when an upload starts, so it must be set before confirm is pressed.
     */
    var loginName: String? = null
    override fun getTheme(): Int {
        return R.style.mask_theme_dialog_fragment
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cropViewModel = ViewModelProvider(this)[RegisterViewModel::class.java]
        imageCache = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCropperBinding.inflate(inflater,container)
        return  binding!!.root
    }

    /**
     * lets showIfNotShown show the dialog again after it is closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding?.imageCrop as CropImageView?)?.setImageBitmap(BitmapLoader.load(context,imageBean))
        binding?.confirm?.setOnClickListener(this)
        binding?.cancel?.setOnClickListener(this)
        binding?.rotate?.setOnClickListener(this)
        binding?.reset?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.confirm -> {
                loadingDialog.showDialog(requireSupportFragmentManager())
                // this is the record that saveCroppedPortrait writes; an absent key yields null
                // and selects the first-upload path.
                val registerVoString = requireContext().getSharedPreferences("DATA_HELPER",
                    Context.MODE_PRIVATE).getString("PORTRAIT_KEY",null)
                val registerVo = if (registerVoString !=null) {
                    JsonUtils.fromJson(registerVoString, RegisterMVo::class.java) as RegisterMVo?
                } else null
                // without a stored portrait a new one is uploaded, otherwise the stored one is replaced
                if (registerVo == null) {
                    // The part before the first dot is kept (the whole name without one). For
                    // example, "/x/IMG_01.jpg" uploads as "IMG_01.png".
                    val portraitFileName = imageBean?.name!!.split(File.separator).last()
                    val uploadName = portraitFileName.substringBefore(".")
                    // the crop is read here on the calling thread, before the launch, so the IO
                    // coroutine never touches the view.
                    val croppedBitmap = (binding?.imageCrop as CropImageView?)?.croppedBitmap!!
                    cropViewModel?.viewModelScope?.launch(Dispatchers.IO) {
                        cropViewModel!!.uploadPortraitCoroutine(croppedBitmap,
                            "${uploadName}.png",
                            loginName!!
                        ) { rv ->
                            if (rv.status) {
                                val registerM = rv.data as RegisterMVo
                                // the cache key joins Constants.MEDIUM_URL with the URL returned
                                // by the server.
                                imageCache?.savePortrait(Constants.MEDIUM_URL + registerM.url,croppedBitmap)
                                saveCroppedPortrait(view, registerM, croppedBitmap)
                            } else {
                                if (rv.code == Constants.NETWORK_FAIL) {
                                    ToastUtils.showWarning(requireActivity(), R.string.network_fail)
                                } else {
                                    ToastUtils.showWarning(requireActivity(), R.string.fail_warn)
                                }
                            }
                            loadingDialog.dismiss()
                        } }
                } else {
                    // the previous file name is reused, so the replacement keeps its name; for
                    // example, a stored url "p/avatar7.jpg" uploads as "avatar7.png".
                    val preUrlArray = registerVo.url.split(File.separator)
                    val preUrlLastName = preUrlArray.last()
                    val perUrlFileName = preUrlLastName.substringBefore(".")
                    val croppedBitmap = (binding?.imageCrop as CropImageView?)?.croppedBitmap!!
                    cropViewModel?.viewModelScope?.launch(Dispatchers.IO) {
                        // the stored record's freeId is passed so the existing portrait is
                        // targeted; nothing is sent until upload() is called.
                        PortraitUploader(croppedBitmap,
                            "${perUrlFileName}.png",
                            cropViewModel!!, registerVo.freeId, loginName!!) { rv ->
                            if (rv.status) {
                                val res = rv.data as RegisterMVo
                                imageCache?.savePortrait(Constants.MEDIUM_URL +res.url,croppedBitmap)
                                saveCroppedPortrait(view, res, croppedBitmap)
                            } else {
                                if (rv.code == Constants.NETWORK_FAIL) {
                                    ToastUtils.showWarning(requireActivity(), R.string.network_fail)
                                } else {
                                    ToastUtils.showWarning(requireActivity(), R.string.fail_warn)
                                }
                            }
                            loadingDialog.dismiss()
                        }.upload() }
                }
            }
            R.id.cancel -> {
                // cancel only acts when allowClick() permits it.
                if (allowClick()) {
                    // the two nulls tell the listener that no portrait was produced.
                    listener?.onAction(view, CropperBeanR(null,null))
                    dismiss()
                }
            }
            R.id.rotate -> {
                // floorMod keeps the count in 0..3; a fourth turn brings it from 3 back to 0,
                // matching a full circle.
                rotation = Math.floorMod(rotation+1,4)
                (binding?.imageCrop as CropImageView?)?.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
            }
            R.id.reset -> {
                // turn the image back by the quarter turns applied so far
                (when (rotation) {
                    // each case adds the turns still needed to complete 360 degrees; for example,
                    // one 90-degree turn is undone by 270 more, and a count of 0 maps to null so
                    // nothing rotates.
                    1 -> CropImageView.RotateDegrees.ROTATE_270D
                    2 -> CropImageView.RotateDegrees.ROTATE_180D
                    3 -> CropImageView.RotateDegrees.ROTATE_90D
                    else -> null
                })?.apply {
                    (binding?.imageCrop as CropImageView?)?.rotateImage(this)
                }
                rotation = 0
            }
        }
    }

    /**
     * fills in width and pixel byte count (a 200x200 ARGB_8888 bitmap gives 160000), saves the
     * record as JSON under the key read on confirm, notifies the listener, then closes the dialog.
     */
    private fun saveCroppedPortrait(view: View?, res: RegisterMVo, croppedBitmap: Bitmap) {
        res.width = croppedBitmap.width
        res.size = croppedBitmap.byteCount.toLong()
        requireContext().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).edit()
            .putString("PORTRAIT_KEY", JsonUtils.gson.toJson(res)).apply()
        listener?.onAction(view, CropperBeanR(res, croppedBitmap))
        dismiss()
    }

    /**
     * the flag stops a second show while the dialog is open; onDismiss clears it.
     */
    fun showIfNotShown(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "CROPPER_FRAGMENT")
            shown = true
        }
    }
}

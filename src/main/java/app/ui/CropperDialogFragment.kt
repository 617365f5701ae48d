/*
 * Shows a dialog where the user turns and crops a picked image, then uploads the crop as the
 * user's avatar through a fragment-scoped MediumViewModel. onViewCreated loads imageBean into the
 * crop view, so imageBean must be set before the dialog is shown. Confirm reads the stored user
 * from shared preferences and either saves a new avatar or modifies the existing one, passing the
 * bitmap and clicked view to a callback. Cancel reports an empty CropperBeanM to the listener.
 * showOnce and onDismiss together keep the dialog from being shown twice.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.isseiaoki.simplecropview.CropImageView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.ImageBean
import com.telratia.koalas.bean.user.UserVo
import app.base.ThrottledDialogFragment
import app.databinding.FragmentCropperBinding
import app.dialog.BlackLoadingDialog
import app.imagecache.CacheViewModel
import app.listener.MoreActionListener
import app.user.task.MediumViewModel
import app.util.BitmapLoader
import app.util.JsonUtils
import java.io.File

class CropperDialogFragment : ThrottledDialogFragment(), View.OnClickListener {
    var binding: FragmentCropperBinding? = null
    var viewModel: MediumViewModel? = null

    var sharedViewModel: CacheViewModel? = null

    var imageBean: ImageBean? = null
    var listener: MoreActionListener? = null

    /**
     * Set by showOnce and cleared in onDismiss, so a second showOnce while the dialog is up does
     * nothing.
     */
    var shown = false

    /**
     * Counts the quarter turns since the last reset, kept in 0..3 by mod(4).
     */
    var rotation = 0

    val loading = BlackLoadingDialog()

    companion object {
        private const val TAG = "MINE_CROPPER_FRAGMENT"
    }

    override fun getTheme(): Int {
        return R.style.mask_theme_dialog_fragment
    }

    override fun onClick(v: View?) {
        // Each branch yields the rotation to apply afterwards, or null when the click should not
        // turn the image.
        val rotateDegrees = when (v?.id) {
            R.id.confirm -> {
                this.loading.showDialog(requireSupportFragmentManager())
                val userJson = requireContext()
                    .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    .getString("USER_KEY", null)
                val userVo = userJson?.let {
                    JsonUtils.fromJson(it, UserVo::class.java)
                }
                // When avatarType equals Constants.ONE, the avatar field names the current
                // picture; otherwise, or when no user is stored, planAvatar does.
                val planAvatar = if (userVo == null || userVo.avatarType != Constants.ONE) {
                    userVo?.planAvatar
                } else {
                    userVo.avatar
                }
                if (planAvatar.isNullOrBlank()) {
                    // no avatar yet: name the upload after the picked image
                    val fileName = this.imageBean?.name!!
                        .split(File.separator).last()
                    // The base name runs up to the first dot, so a picked
                    // "/sdcard/DCIM/my.pic.jpg" uploads as "my.png".
                    val portraitName = fileName.substringBefore(".")
                    val croppedBitmap = (this.binding?.imageCrop as CropImageView?)?.croppedBitmap!!
                    this.viewModel?.save(
                        "$portraitName.png",
                        userVo?.loginName!!,
                        croppedBitmap,
                        CropSaveCallback(this, croppedBitmap, v)
                    )
                } else {
                    // replace the existing avatar under its current name
                    val fileName = planAvatar.split(File.separator).last()
                    val portraitName = fileName.substringBefore(".")
                    val croppedBitmap = (this.binding?.imageCrop as CropImageView?)?.croppedBitmap!!
                    // An existing avatar name is reused: for "u1/face.jpg" the upload is named
                    // "face.png" and goes through modify instead of save.
                    this.viewModel?.modify(
                        "$portraitName.png",
                        userVo?.loginName!!,
                        croppedBitmap,
                        CropSaveRetryCallback(this, croppedBitmap, v)
                    )
                }
                null
            }

            R.id.rotate -> {
                this.rotation = (this.rotation + 1).mod(4)
                CropImageView.RotateDegrees.ROTATE_90D
            }

            // rotate back by the amount turned so far
            R.id.reset -> when (this.rotation) {
                // Each counter-rotation completes a full turn. After one 90° tap the reset turns
                // 270°, after three taps it turns 90°, and at 0 nothing turns.
                1 -> CropImageView.RotateDegrees.ROTATE_270D
                2 -> CropImageView.RotateDegrees.ROTATE_180D
                3 -> CropImageView.RotateDegrees.ROTATE_90D
                else -> null
            }
            else -> null
        }
        rotateDegrees?.let { r ->
            (binding?.imageCrop as CropImageView?)?.rotateImage(r)
        }
        // The count is cleared only after the when above has read it; clearing it first would make
        // reset never rotate.
        if (v?.id == R.id.reset) {
            this.rotation = 0
        }
        // Cancel acts only when allowClick() permits. The listener then receives a CropperBeanM
        // with both arguments null before the dialog closes.
        if (v?.id == R.id.cancel && allowClick()) {
            this.listener?.onAction(v, CropperBeanM(null, null))
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModel = ViewModelProvider(this)[MediumViewModel::class.java]
        // This model is scoped to the activity, unlike viewModel, so its state is shared with that
        // activity's other fragments.
        this.sharedViewModel = ViewModelProvider(
            requireActivity()
        )[CacheViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(savedInstanceState)
        // Sets the enter and exit animation on the window of the dialog built by the base class.
        onCreateDialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return onCreateDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        this.binding = FragmentCropperBinding.inflate(inflater, container)
        return this.binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (this.binding?.imageCrop as CropImageView?)?.setImageBitmap(BitmapLoader.load(context, this.imageBean))
        // All four buttons share this fragment's onClick, which dispatches on the view id.
        this.binding?.confirm?.setOnClickListener(this)
        this.binding?.cancel?.setOnClickListener(this)
        this.binding?.rotate?.setOnClickListener(this)
        this.binding?.reset?.setOnClickListener(this)
    }

    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, TAG)
            shown = true
        }
    }
}

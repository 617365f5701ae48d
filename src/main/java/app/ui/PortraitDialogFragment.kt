/*
 * Shows the stored user's avatar in a dialog and lets the user replace it. The user is read as
 * JSON from shared preferences, and the avatar comes from the activity-scoped image cache or is
 * loaded asynchronously. The more menu leads either to the album, through a media permission
 * request and a photo picker, or to a BeforePortraitDialog. A chosen path is uploaded through
 * AvatarUndoTask and a cropped bean through updateAvatar, each behind a loading dialog. The latest
 * selection is kept in cropper and handed to resultListener on dismiss.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.MediaItemBinding
import app.dialog.BlackLoadingDialog
import app.dialog.PortraitMoreDialog
import app.imagecache.CacheViewModel
import app.listener.AvatarSelectorCallback
import app.listener.ChatMenuClickListener
import app.listener.DialogCallback
import app.listener.MoreActionListener
import app.user.task.AvatarUndoTask
import app.user.task.AvatarViewModel
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.user.UserVo
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.MediaPermission
import coil.load

class PortraitDialogFragment: ThrottledDialogFragment(), View.OnClickListener, DialogCallback,
    AvatarSelectorCallback, MoreActionListener, ChatMenuClickListener {
    /**
     * Set only by onCreateView; null until the view is built.
     */
    var binding: MediaItemBinding? = null
    /**
     * Pending selection: set by onAvatarChosen or onAction, reported and cleared in onDismiss.
     */
    private var cropper: CropperBeanM? = null
    private val cropHelper = BeforePortraitDialog()
    private val moreMenu = PortraitMoreDialog()
    private val albumPicker = MediaPermission()
    private val saveHelper = PhotoPickerDialogFragment()
    val loadingDialog = BlackLoadingDialog()
    var resultListener: AvatarSelectorCallback? = null
    var imageCache: CacheViewModel? = null
    private var viewModel: AvatarViewModel? = null

    /**
     * Set by showPortrait and cleared in onDismiss, so a repeated showPortrait call while the
     * dialog is open shows nothing new.
     */
    private var isShowing = false

    /**
     * Handles picks from PortraitMoreDialog; the album path continues in onPermissionResult once
     * permission is granted.
     */
    override fun onMenuClick(v: View?) {
        when (v?.id) {
            R.id.album -> albumPicker.requestMediaPermissions()
            R.id.before -> cropHelper.showDialog(requireSupportFragmentManager())
        }
    }

    override fun getTheme(): Int {
        return R.style.mask_dialog_fragment
    }

    /**
     * index is ignored, and a denied permission does nothing.
     */
    override fun onPermissionResult(index: Int, bool: Boolean) {
        if (bool) {
            saveHelper.showPicker(supportFragmentManager = requireSupportFragmentManager())
        }
    }

    override fun onClick(v: View?) {
        // Clicks rejected by allowClick are dropped before any action.
        val allow = allowClick()
        if (!allow) return
        when (v?.id) {
            R.id.go_back -> dismiss()
            R.id.more -> moreMenu.showPortraitDialog(requireSupportFragmentManager())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AvatarViewModel is scoped to this dialog, while CacheViewModel comes from the activity,
        // so the image cache is shared through that activity's ViewModelProvider.
        viewModel = ViewModelProvider(this)[AvatarViewModel::class.java]
        imageCache = ViewModelProvider(requireActivity())[CacheViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Builds the binding by hand, checking each required view in order so that the exception
        // names the first absent one. The title layout and the title are only checked, not kept.
        val v = inflater.inflate(R.layout.fragment_portrait, container, false)
        // Id of the view checked last, reported if it is missing
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(v, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.more
            val more = ViewBindings.findChildViewById<ImageView>(v, R.id.more)
            if (more != null) {
                missingId = R.id.portrait
                val portrait = ViewBindings.findChildViewById<ImageFilterView>(v, R.id.portrait)
                if (portrait != null) {
                    // The root must be a RelativeLayout, else this cast throws.
                    val layout = v as RelativeLayout
                    missingId = R.id.publish_title_layout
                    if (ViewBindings.findChildViewById<RelativeLayout>(v, R.id.publish_title_layout) != null) {
                        missingId = coil.base.R.id.title
                        if (ViewBindings.findChildViewById<TextView>(v, coil.base.R.id.title) != null) {
                            binding = MediaItemBinding(layout, goBack, more, portrait, 7)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
        // Only a selection made by onAvatarChosen or onAction is reported. Closing without one
        // reports nothing.
        cropper?.apply {
            resultListener?.onAvatarChosen(this)
        }
        // Cleared so a later dismiss does not report the same selection again.
        cropper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every helper reports back to this fragment through the interfaces it implements.
        albumPicker.register(this)
        albumPicker.config = this
        saveHelper.listener = this
        moreMenu.actionListener = this
        cropHelper.setAvatarSelector(this)
        (binding?.secondaryView as ImageView?)?.setOnClickListener(this)
        (binding?.tertiaryView as ImageView?)?.setOnClickListener(this)

        val ctx = requireContext()
        val preferences = ctx.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        // With no stored user, vo and image are null and the template appends the text null to
        // MEDIUM_URL.
        val userInfo = preferences.getString("USER_KEY", null)
        val vo: UserVo? = if (userInfo != null) JsonUtils.fromJson(userInfo, UserVo::class.java) else null
        val image = vo?.avatar

        val mainUrl: String = "${Constants.MEDIUM_URL}${image}"
        // A cached file is shown directly with Coil; otherwise AvatarBitmapCallback, with mode 1,
        // receives the async load.
        val file: File? = imageCache?.getPortraitFile(mainUrl)
        if (file != null) {
            (binding?.portrait as ImageFilterView?)?.apply {
                this.load(file)
            }
        } else {
            val network = AvatarBitmapCallback(this, 1)
            imageCache?.apply {
                loadPortraitAsync(mainUrl, network)
            }
        }
        updateBadge(vo)
    }

    fun updateBadge(vo: UserVo?) {
        // && binds before ||, so the badge shows only when a user exists, avatarType is not ONE
        // and avatarCheck equals CHECK_FAIL_TYPE. A null user or an avatarType of ONE hides it.
        val badge = binding?.tertiaryView as ImageView?
        if (vo != null && vo.avatarType == Constants.ONE || (vo == null || vo.avatarCheck != Constants.CHECK_FAIL_TYPE)) {
            badge?.visibility = View.GONE
        } else {
            badge?.visibility = View.VISIBLE
        }
    }

    /**
     * Same effect as assigning resultListener directly.
     */
    fun setAvatarSelector(avatarSelector: AvatarSelectorCallback?) {
        this.resultListener = avatarSelector
    }

    fun showPortrait(supportFragmentManager: FragmentManager) {
        if (!isShowing) {
            super.show(supportFragmentManager, "PORTRAIT_FRAGMENT")
            isShowing = true
        }
    }

    override fun onAvatarChosen(argument: Any?) {
        // argument must be a non-null String path or the cast throws. cropper is set before the
        // early returns below, so onDismiss reports the path even when no upload starts.
        val uriPath = argument as String
        cropper = CropperBeanM(uriPath, null)
        val ctx = requireContext()
        val preferences = ctx.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userInfo = preferences.getString("USER_KEY", null)
        val vo: UserVo? = if (userInfo != null) JsonUtils.fromJson(userInfo, UserVo::class.java) else null

        // Returns before the loading dialog if no user is stored or id or planAvatar is null.
        val userId = vo?.id ?: return
        val image = vo.planAvatar ?: return

        loadingDialog.titleResId = R.string.uploading_portrait
        loadingDialog.showDialog(requireSupportFragmentManager())

        // keyUri prefixes MEDIUM_URL to the local path and goes to AvatarUploadCallback2 together
        // with the user and the path.
        val keyUri = "${Constants.MEDIUM_URL}${uriPath}"
        viewModel?.apply {
            val response = AvatarUploadCallback2(vo, uriPath, this@PortraitDialogFragment, keyUri)
            // The task runs on the IO dispatcher in the view model's scope, off the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                AvatarUndoTask(this@apply, userId, image, response).execute()
            }
        }
    }

    override fun onAction(view: View?, mode: Any?) {
        // mode must be a CropperBeanM or the cast throws; its bitmap is previewed before the
        // upload starts.
        cropper = mode as CropperBeanM
        (binding?.portrait as ImageFilterView?)?.setImageBitmap(cropper?.portrait)

        // The user sits in a Ref.ObjectRef so that AvatarUpdateCallback gets the same holder that
        // is filled here.
        val vo = Ref.ObjectRef<UserVo?>()
        val ctx = requireContext()
        val preferences = ctx.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userInfo = preferences.getString("USER_KEY", null)
        vo.element = if (userInfo != null) JsonUtils.fromJson(userInfo, UserVo::class.java) else null

        loadingDialog.titleResId = R.string.uploading_portrait
        loadingDialog.showDialog(requireSupportFragmentManager())

        viewModel?.apply {
            // vo.element!! throws when no user is stored. Unlike onAvatarChosen there is no early
            // return, and the loading dialog is already showing by then.
            updateAvatar(vo.element!!, cropper!!, AvatarUpdateCallback(vo, cropper!!, this@PortraitDialogFragment))
        }
    }
}

/*
 * Drives a profile editing screen: it inflates a layout, checks that its required child views
 * exist and keeps them in a binding whose rows all send clicks to onClick. Taps push nickname,
 * mark or code editor fragments into oneself_container, or start a portrait flow that passes
 * through a review check, a media permission request and a photo picker. A chosen or cropped
 * portrait is shown at once, kept in portrait, and from the crop path may be uploaded through the
 * view model. The user JSON in the USER_HELPER preferences is read fresh at each event instead of
 * being cached, and portrait is handed to the activity under REQUEST_SETTING on the way back.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.socket.LiveDataObserver
import app.city.TimesViewModel
import app.databinding.ItemCheckBinding
import app.dialog.BlackLoadingDialog
import app.dialog.HintDialog
import app.imagecache.CacheViewModel
import app.util.JsonMapper
import app.listener.AvatarSelectorCallback
import app.listener.DialogCallback
import app.listener.MoreActionListener
import app.user.task.AvatarViewModel
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.CropperBeanM
import com.telratia.koalas.bean.user.UserCodeVo
import com.telratia.koalas.bean.user.UserVo
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.MediaPermission
import coil.load

/**
 * Implements the listener interfaces itself, so the fragment passes this as the callback to the
 * pickers, the permission helper and the fragment result listeners.
 */
class ProfileFragment : BaseFragment(), View.OnClickListener, DialogCallback, AvatarSelectorCallback, MoreActionListener, FragmentResultListener {
    /**
     * Scoped to this fragment in onCreate, while the next two are taken from the activity and so
     * are shared with other fragments of the same activity.
     */
    var viewModel: AvatarViewModel? = null
    var sharedViewModel: TimesViewModel? = null
    var imageLoader: CacheViewModel? = null

    /**
     * Created with the fragment but only hooked to it in onViewCreated, which must happen before
     * the portrait row can request permissions.
     */
    val mediaPermission = MediaPermission()

    val loadingTip = BlackLoadingDialog()
    val hintTip = HintDialog()

    /**
     * Both pickers are built once per fragment instance and reused for every show call.
     */
    val portraitPicker = PortraitDialogFragment()
    val photoPicker = PhotoPickerDialogFragment()
    /**
     * Last portrait bitmap set by onAction or onAvatarChosen; it stays null until then and is what
     * sendSettingResult hands to the activity.
     */
    var portrait: Bitmap? = null
    /**
     * Stays null until onCreateView finds every required view, which is why every use below goes
     * through a safe call.
     */
    var binding: ItemCheckBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AvatarViewModel::class.java)
        sharedViewModel = ViewModelProvider(requireActivity()).get(TimesViewModel::class.java)
        imageLoader = ViewModelProvider(requireActivity()).get(CacheViewModel::class.java)

        // All three keys go to the same onFragmentResult, which tells them apart by the keys
        // inside the bundle rather than by requestKey; passing this as owner limits delivery to
        // while the fragment is started.
        parentFragmentManager.apply {
            setFragmentResultListener(REQUEST_NICKNAME, this@ProfileFragment, this@ProfileFragment)
            setFragmentResultListener(REQUEST_MARK, this@ProfileFragment, this@ProfileFragment)
            setFragmentResultListener(REQUEST_CODE, this@ProfileFragment, this@ProfileFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_profile, container, false)
        // id of the first required child view that is missing from the layout
        var missingId = R.id.code
        kotlin.run {
            val code = ViewBindings.findChildViewById<TextView>(view, R.id.code) ?: return@run
            missingId = R.id.code_arrow
            // Views looked up without being kept, such as the arrows and the title, are still
            // required: a null here also aborts the binding.
            ViewBindings.findChildViewById<ImageView>(view, R.id.code_arrow) ?: return@run
            missingId = R.id.code_region
            val codeRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.code_region) ?: return@run
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back) ?: return@run
            missingId = R.id.mark
            val mark = ViewBindings.findChildViewById<TextView>(view, R.id.mark) ?: return@run
            missingId = R.id.mark_arrow
            ViewBindings.findChildViewById<ImageView>(view, R.id.mark_arrow) ?: return@run
            missingId = R.id.mark_check
            val markCheck = ViewBindings.findChildViewById<TextView>(view, R.id.mark_check) ?: return@run
            missingId = R.id.mark_region
            val markRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.mark_region) ?: return@run
            missingId = R.id.nickname
            val nickname = ViewBindings.findChildViewById<TextView>(view, R.id.nickname) ?: return@run
            missingId = R.id.nickname_arrow
            ViewBindings.findChildViewById<ImageView>(view, R.id.nickname_arrow) ?: return@run
            missingId = R.id.nickname_check
            val nicknameCheck = ViewBindings.findChildViewById<TextView>(view, R.id.nickname_check) ?: return@run
            missingId = R.id.nickname_region
            val nicknameRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.nickname_region) ?: return@run
            // The inflated root must be a FrameLayout, otherwise this cast throws a
            // ClassCastException.
            val root = view as FrameLayout
            missingId = R.id.portrait
            val portraitImage = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait) ?: return@run
            missingId = R.id.portrait_arrow
            ViewBindings.findChildViewById<ImageView>(view, R.id.portrait_arrow) ?: return@run
            missingId = R.id.portrait_check
            val portraitCheck = ViewBindings.findChildViewById<TextView>(view, R.id.portrait_check) ?: return@run
            missingId = R.id.portrait_region
            val portraitRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.portrait_region) ?: return@run
            missingId = R.id.tv_title_name
            ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) ?: return@run
            binding = ItemCheckBinding(root, code, codeRegion, goBack, mark, markCheck, markRegion, nickname, nicknameCheck, nicknameRegion, portraitImage, portraitCheck, portraitRegion)
            // Because run is inline, this returns from onCreateView itself and is the only path
            // that skips the throw below.
            return root
        }
        // Reached only when some lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any result still stored under REQUEST_NICKNAME so that a later listener for that
        // key does not receive it.
        parentFragmentManager.clearFragmentResult(REQUEST_NICKNAME)
    }

    /**
     * Each key is checked on its own, so a bundle holding several keys runs several branches.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val resultValue1 = result.getString(KEY_NICKNAME_OBJECT)
        // The returned nickname text itself is not used; its arrival only makes the stored user
        // JSON be read again and posted, which is null when nothing is stored.
        if (resultValue1 != null) {
            val vo = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)?.let { json -> JsonMapper.fromJson(json, UserVo::class.java) }
            // postValue hands the value to observers later on the main thread, so this is valid
            // from any thread.
            sharedViewModel?.statusLiveData?.postValue(vo)
        }
        val resultValue2 = result.getString(KEY_MARK_OBJECT)
        if (resultValue2 != null) {
            val vo = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)?.let { json -> JsonMapper.fromJson(json, UserVo::class.java) }
            sharedViewModel?.statusLiveData?.postValue(vo)
        }
        val resultValue3 = result.getString(KEY_CODE_OBJECT)
        if (resultValue3 != null) {
            // Unlike the other two results, the code value is written straight to the title
            // without touching preferences.
            binding?.titleText?.text = resultValue3
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mediaPermission.register(this)
        mediaPermission.config = this

        portraitPicker.resultListener = this
        photoPicker.listener = this

        // Every row shares the single onClick, which chooses its action from the view id.
        binding?.codeRow?.setOnClickListener(this)
        binding?.footerRow?.setOnClickListener(this)
        binding?.footerView?.setOnClickListener(this)
        binding?.detailRow?.setOnClickListener(this)
        binding?.actionRow?.setOnClickListener(this)
        binding?.rootLayout?.setOnClickListener(this)

        // When no code JSON is stored or it maps to null, the title keeps whatever text the layout
        // gives it.
        requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_CODE, null)?.let { json -> JsonMapper.fromJson(json, UserCodeVo::class.java) }?.let { vo ->
            binding?.titleText?.text = vo.code
        }

        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed, not
        // when the fragment is.
        sharedViewModel?.statusLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ProfileBinder(this, 0)))
    }

    override fun onClick(view: View?) {
        // Clicks are ignored while allowClick() returns false.
        if (allowClick()) {
            when (view?.id) {
                R.id.go_back -> returnToMainActivity()
                // When the stored user's avatarCheck equals Constants.CHECK_DOING_TYPE a hint is
                // shown and return@run skips the permission request; with no stored user the
                // request goes ahead.
                R.id.portrait_region -> {
                    var userVo: UserVo? = null
                    kotlin.run {
                        val jsonValue = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)
                        if (jsonValue != null) {
                            userVo = JsonMapper.fromJson(jsonValue, UserVo::class.java)
                        }
                        userVo?.let {
                            if (it.avatarCheck == Constants.CHECK_DOING_TYPE) {
                                hintTip.hintText = getString(R.string.portrait_check_hint)
                                hintTip.showHint(requireSupportFragmentManager())
                                return@run
                            }
                        }
                        mediaPermission.requestMediaPermissions()
                    }
                }
                // The portrait image itself opens the portrait dialog without any review check.
                R.id.portrait -> portraitPicker.showPortrait(requireSupportFragmentManager())
                // Same gate as the portrait row but on nicknameCheck; otherwise the editor is
                // added on top of this fragment, not replacing it, and recorded on the back stack
                // so back removes it.
                R.id.nickname_region -> {
                    var userVo: UserVo? = null
                    kotlin.run {
                        val jsonValue = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)
                        if (jsonValue != null) {
                            userVo = JsonMapper.fromJson(jsonValue, UserVo::class.java)
                        }
                        userVo?.let {
                            if (it.nicknameCheck == Constants.CHECK_DOING_TYPE) {
                                hintTip.hintText = getString(R.string.nickname_check_hint)
                                hintTip.showHint(requireSupportFragmentManager())
                                return@run
                            }
                        }
                        parentFragmentManager.beginTransaction().apply {
                            // The four animations are, in order, enter, exit, pop enter and pop
                            // exit.
                            setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            add(R.id.oneself_container, NicknameFragment(), TAG_NICKNAME)
                            addToBackStack(TAG_NICKNAME)
                        }.commit()
                    }
                }
                // Gated on markCheck like the rows above, but the mark editor is added without
                // custom animations.
                R.id.mark_region -> {
                    var userVo: UserVo? = null
                    kotlin.run {
                        val jsonValue = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)
                        if (jsonValue != null) {
                            userVo = JsonMapper.fromJson(jsonValue, UserVo::class.java)
                        }
                        userVo?.let {
                            if (it.markCheck == Constants.CHECK_DOING_TYPE) {
                                hintTip.hintText = getString(R.string.mark_check_hint)
                                hintTip.showHint(requireSupportFragmentManager())
                                return@run
                            }
                        }
                        parentFragmentManager.beginTransaction().apply {
                            add(R.id.oneself_container, MarkEditFragment(), TAG_MARK)
                            addToBackStack(TAG_MARK)
                        }.commit()
                    }
                }
                // The code editor opens with no review check.
                R.id.code_region ->
                    parentFragmentManager.beginTransaction().apply {
                        add(R.id.oneself_container, EditCodeFragment(), TAG_CODE)
                        addToBackStack(TAG_CODE)
                    }.commit()
            }
        }
    }

    /**
     * requestCode is ignored, and when any permission is denied nothing happens.
     */
    override fun onPermissionResult(requestCode: Int, allGranted: Boolean) {
        if (allGranted) {
            photoPicker.showPicker(requireSupportFragmentManager())
        }
    }

    /**
     * The cast throws if obj is not a CropperBeanM; the preview is set before the user check, so
     * it updates even when no stored user exists and no upload starts.
     */
    override fun onAction(cropper: View?, obj: Any?) {
        obj as CropperBeanM
        portrait = obj.portrait
        val userDetail = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)?.let { json -> JsonMapper.fromJson(json, UserVo::class.java) }
        binding?.footerView?.setImageBitmap(obj.portrait)
        if (userDetail == null) return
        loadingTip.titleResId = R.string.uploading_portrait
        loadingTip.showDialog(requireSupportFragmentManager())

        // With avatarType equal to Constants.ONE the upload runs on the IO dispatcher in the view
        // model's scope; any other type calls updateAvatar on the calling thread with a different
        // callback.
        if (userDetail != null && userDetail.avatarType == Constants.ONE) {
            viewModel?.let { vm ->
                vm.viewModelScope.launch(Dispatchers.IO) {
                    // The callback gets the stored user in an ObjectRef together with the crop
                    // bean and this fragment.
                    vm.updateAvatar(userDetail, obj, AvatarUploadCallback(Ref.ObjectRef<UserVo?>().apply { element = userDetail }, obj, this@ProfileFragment))
                }
            }
        } else {
            // userDetail is non-null here because of the early return above.
            viewModel?.updateAvatar(userDetail!!, obj, PlanAvatarCallback(Ref.ObjectRef<UserVo?>().apply { element = userDetail }, obj, this@ProfileFragment))
        }
    }

    /**
     * The result is sent before the base class navigates, so the activity receives the current
     * portrait first.
     */
    override fun returnToMainActivity() {
        sendSettingResult()
        super.returnToMainActivity()
    }

    /**
     * The cast throws for anything but a CropperBeanM; a bitmap is shown directly, and without one
     * the image is loaded from the bean's path.
     */
    override fun onAvatarChosen(obj: Any?) {
        obj as CropperBeanM
        val bitmap = obj.portrait
        portrait = bitmap
        if (bitmap != null) {
            binding?.footerView?.setImageBitmap(bitmap)
        } else {
            loadPortrait(obj.path)
        }
        val userDetails = requireContext().getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(PREFS_USER_KEY, null)?.let { json -> JsonMapper.fromJson<UserVo>(json, UserVo::class.java) }
        // Setting value rather than posting delivers synchronously, so this has to run on the main
        // thread.
        sharedViewModel?.statusLiveData?.value = userDetails
        updateAvatarBadge(userDetails?.avatarCheck)
        updateNicknameBadge(userDetails?.nicknameCheck)
    }

    fun loadPortrait(path: String?) {
        val avatarUrl = Constants.MEDIUM_URL + path
        // A cached file for the URL is loaded at once with coil; only without one is the
        // asynchronous loader started with ProfileBinder(this, 1).
        val file: File? = imageLoader?.getPortraitFile(avatarUrl)
        if (file != null) {
            binding?.footerView?.apply { this.load(file) }
        } else {
            imageLoader?.loadPortraitAsync(avatarUrl, ProfileBinder(this, 1))
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the permission helper's dialog if it is showing, so it does not stay up while the
        // fragment is paused.
        mediaPermission.helper?.apply {
            if (dialog?.isShowing == true) {
                dismiss()
            }
        }
    }

    /**
     * Sends the setting result and always allows the back navigation.
     */
    override fun canGoBack(): Boolean {
        sendSettingResult()
        return true
    }

    fun sendSettingResult() {
        // Sent on the activity's supportFragmentManager, with portrait possibly null; when the
        // fragment has no activity nothing is sent.
        activity?.apply { supportFragmentManager.setFragmentResult(REQUEST_SETTING, bundleOf(KEY_SETTING_OBJECT to portrait)) }
    }

    // check state: 1 shows the "audit" badge, 2 the "no pass" badge, anything else hides it
    fun updateAvatarBadge(checkStatus: Int?) {
        when (checkStatus) {
            1 -> {
                binding?.actionButton?.apply {
                    setBackgroundResource(R.drawable.red_badge_background)
                    setTextColor(getColorCompat(R.color.white))
                    setText(R.string.audit)
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                binding?.actionButton?.apply {
                    setBackgroundResource(R.drawable.fail_badge_background)
                    setTextColor(getColorCompat(R.color.black))
                    setText(R.string.no_pass)
                    visibility = View.VISIBLE
                }
            }
            else -> binding?.actionButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * Uses the same status mapping as updateAvatarBadge but on the nickname badge; null or any
     * other value makes it INVISIBLE, which keeps its space in the layout.
     */
    fun updateNicknameBadge(checkStatus: Int?) {
        when (checkStatus) {
            1 -> {
                binding?.hintText?.apply {
                    setBackgroundResource(R.drawable.red_badge_background)
                    setTextColor(getColorCompat(R.color.white))
                    setText(R.string.audit)
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                binding?.hintText?.apply {
                    setBackgroundResource(R.drawable.fail_badge_background)
                    setTextColor(getColorCompat(R.color.black))
                    setText(R.string.no_pass)
                    visibility = View.VISIBLE
                }
            }
            else -> binding?.hintText?.visibility = View.INVISIBLE
        }
    }

    /**
     * Each editor tag is used as both the fragment tag and the back stack entry name when that
     * editor is added.
     */
    companion object {
        private const val REQUEST_NICKNAME = "REQUEST_NICKNAME"
        private const val REQUEST_MARK = "REQUEST_MARK"
        private const val REQUEST_CODE = "REQUEST_CODE"
        private const val REQUEST_SETTING = "REQUEST_SETTING"
        private const val KEY_NICKNAME_OBJECT = "KEY_NICKNAME_OBJECT"
        private const val KEY_MARK_OBJECT = "KEY_MARK_OBJECT"
        private const val KEY_CODE_OBJECT = "KEY_CODE_OBJECT"
        private const val KEY_SETTING_OBJECT = "KEY_SETTING_OBJECT"
        private const val PREFS_USER = "USER_HELPER"
        private const val PREFS_USER_KEY = "USER_KEY"
        private const val PREFS_USER_CODE = "USER_CODE_KEY"
        private const val TAG_NICKNAME = "NICKNAME_FRAGMENT"
        private const val TAG_MARK = "MARK_FRAGMENT"
        private const val TAG_CODE = "CODE_FRAGMENT"
    }
}

/*
 * Final registration step that collects a portrait and then registers the account. onCreate clears
 * any stored portrait and reads the phone, gender, nickname and birthday from the arguments.
 * onViewCreated sets up a permission launcher whose result goes to onPermissionResult, which
 * starts the pick timer and opens the photo picker; onAction only shows a preview of the cropped
 * bitmap. On completion the portrait is read back as JSON from "DATA_HELPER" under "PORTRAIT_KEY".
 * isPaidFlow then decides whether to request an SMS code first or to call submitRegister directly.
 */
package register

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import app.base.BaseFragment
import app.chat.socket.DispatchCallback
import app.databinding.MultiLayoutBinding
import app.dialog.BlackLoadingDialog
import app.dialog.HintDialog
import app.dialog.ManualDialog
import app.dialog.StorageHintDialog
import app.listener.DialogCallback
import app.listener.MoreActionListener
import app.member.UserViewModel
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.CUserParam
import com.telratia.koalas.bean.CropperBeanR
import com.telratia.koalas.bean.medium.RegisterMVo
import com.telratia.koalas.bean.register.PayAnchorVo
import java.math.BigDecimal
import java.util.Date
import launcher.ImportLaunchHolder

class RegisterPortraitFragment : BaseFragment(), View.OnClickListener, DialogCallback, MoreActionListener {

    /**页面控件*/
    private var binding: MultiLayoutBinding? = null

    /**用户活动数据*/
    private var viewModel: UserViewModel? = null

    /**手机号*/
    var phoneNumber: String? = null

    /**性别*/
    var gender: Int? = null

    /**昵称*/
    var nickName: String? = null

    /**生日*/
    var birthday: String? = null

    /**选择时间*/
    private var pickTime: Date? = null

    /**存储媒介*/
    private val mediaHelper = ImportLaunchHolder()

    /**Loading对话框*/
    val dialogHelper = BlackLoadingDialog()

    /**图片选择器对话框*/
    private val uploader = PhotoPickerDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HintDialog()
        // Clears any portrait left from an earlier visit, so completion cannot submit a stale
        // image; onDestroy clears it the same way.
        requireContext().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
            .edit()
            .remove("PORTRAIT_KEY")
            .apply()
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Missing arguments stay null here, but submitRegister force-unwraps the phone, nickname,
        // birthday and gender, so a missing one fails only when registering.
        phoneNumber = takeStringArgument("KEY_PHONE_NUMBER")
        gender = takeIntArgument("KEY_GENDER")
        nickName = takeStringArgument("KEY_NICK_NAME")
        birthday = takeStringArgument("KEY_BIRTHDAY")
    }

    /**
     * Required children are checked in order, and missingId tracks the one being checked, so the
     * exception names the first absent view; for example, a layout without portrait_region reports
     * that id. title_region must exist but is not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_register_portrait, container, false)
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.portrait
            val portrait = ViewBindings.findChildViewById<ImageFilterView>(view, R.id.portrait)
            if (portrait != null) {
                missingId = R.id.portrait_region
                val portraitRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.portrait_region)
                if (portraitRegion != null) {
                    missingId = R.id.register_complete
                    val registerComplete = ViewBindings.findChildViewById<TextView>(view, R.id.register_complete)
                    if (registerComplete != null) {
                        missingId = R.id.title_region
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.title_region) != null) {
                            val root = view as RelativeLayout
                            // 7 selects the layout variant of the shared binding
                            binding = MultiLayoutBinding(root, goBack, portrait, portraitRegion, registerComplete, 7)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The complete button reads "next" when a paid step follows and "enter" when completion
        // registers directly.
        val isPay = isPaidFlow()
        if (isPay) (binding?.fourthView as? TextView)?.setText(getString(R.string.next))
        else (binding?.fourthView as? TextView)?.setText(getString(R.string.enter))
        // All mediaHelper fields are filled here, before click listeners are attached, so onClick
        // can force-unwrap its context and fragment manager.
        mediaHelper.fragmentManager = requireActivity().supportFragmentManager
        mediaHelper.context = requireActivity().applicationContext
        mediaHelper.listener = ManualDialog()
        mediaHelper.options = StorageHintDialog()
        mediaHelper.launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // Any granted media permission, including user-selected access, counts as success, and
            // on older releases either storage permission does. The request code passed on is
            // always 0.
            if (it[Manifest.permission.READ_MEDIA_IMAGES] == true || it[Manifest.permission.READ_MEDIA_VIDEO] == true ||
                it[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true) {
                this@RegisterPortraitFragment.onPermissionResult(0, true)
            } else if (
                it[Manifest.permission.READ_EXTERNAL_STORAGE] == true || it[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true) {
                this@RegisterPortraitFragment.onPermissionResult(0, true)
            } else {
                // On API 33 and above a denial goes to onPermissionResult(false); below that, the
                // storage hint dialog is shown instead.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU) {
                    this@RegisterPortraitFragment.onPermissionResult(0, false)
                } else {
                    mediaHelper.options?.showOnce(mediaHelper.fragmentManager)
                }
            }
        }
        mediaHelper.host = this
        // Back, the portrait area and the complete button all go through onClick, which dispatches
        // by view id.
        binding?.firstView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)
        binding?.fourthView?.setOnClickListener(this)
        // The picker reports its cropped result through onAction.
        uploader.callback = this
    }

    override fun onClick(v: View?) {
        // Taps are ignored whenever allowClick returns false.
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.portrait_region -> {
                // The permission request is launched first. The explanation dialog is shown
                // alongside it while the "SHOW_KEY" flag in "MEDIA_HELPER" is true or absent.
                requestMediaPermissions()
                if (mediaHelper.context!!.getSharedPreferences("MEDIA_HELPER", Context.MODE_PRIVATE)
                        .getBoolean("SHOW_KEY", true)
                ) {
                    mediaHelper.listener?.setManual(mediaHelper.context!!.getString(R.string.media_explain))
                    mediaHelper.listener?.showManual(mediaHelper.fragmentManager!!)
                }
            }
            R.id.register_complete -> {
                // A stored portrait counts only if it parses and has a non-blank url; otherwise a
                // toast asks for one.
                val raw = requireContext()
                    .getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getString("PORTRAIT_KEY", null)
                val bean = if (raw != null) JsonUtils.fromJson(raw, RegisterMVo::class.java) else null
                if (bean == null || bean.url.isNullOrBlank()) {
                    ToastUtils.showToast(requireActivity(), R.string.portrait_empty)
                } else {
                    val present = System.currentTimeMillis()
                    // range is the number of milliseconds since the picker opened. For example,
                    // tapping 400000 ms after picking exceeds 360000, so the stored portrait is
                    // cleared, the timeout toast is shown, and a new pick is required.
                    val range = present - pickTime!!.time
                    if (range > 360000) {
                        requireContext()
                            .getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                            .edit()
                            .remove("PORTRAIT_KEY")
                            .apply()
                        ToastUtils.showToast(requireActivity(), R.string.portrait_timeout)
                        return
                    }
                    // In the paid flow an SMS code is requested for the phone number, and the
                    // portrait bean is handed to DispatchCallback with 2. Otherwise registration
                    // happens at once.
                    if (isPaidFlow()) {
                        viewModel?.requestSmsCode(phoneNumber!!, DispatchCallback(2, this, bean))
                        return
                    }
                    submitRegister(bean)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The storage hint is dismissed only if its dialog is currently showing.
        mediaHelper.options?.dialog?.let {
            if (it.isShowing) mediaHelper.options?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext()
            .getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
            .edit()
            .remove("PORTRAIT_KEY")
            .apply()
    }

    override fun onAction(view: View?, value: Any?) {
        // The cast is unchecked, so any other value type throws. A null bitmap leaves the preview
        // as it was.
        val bean = value as CropperBeanR
        bean.portrait?.let {
            (binding?.secondView as? ImageFilterView)?.setImageBitmap(it)
        }
    }

    override fun onPermissionResult(requestCode: Int, result: Boolean) {
        if (result) {
            // This timestamp starts the completion timeout that onClick checks.
            pickTime = Date()
            uploader.selectedKey = phoneNumber
            uploader.showOnce(requireSupportFragmentManager())
        } else {
            val sp = requireContext().getSharedPreferences(
                "ANCHOR_HELPER",
                Context.MODE_PRIVATE
            )
            // After a denial, registration goes ahead without a portrait only when
            // "KEY_LOGON_IMAGE" in "ANCHOR_HELPER" is false or absent and Build.BRAND equals the
            // brand constant; otherwise nothing happens.
            val showSMS = sp.getBoolean("KEY_LOGON_IMAGE", false)
            if (!showSMS && Build.BRAND == Constants.HUAWEI) submitRegister(null)
        }
    }

    private fun requestMediaPermissions() {
        // The permission set depends on the API level: 34 and above adds user-selected visual
        // access, 33 asks for images and video, and older releases ask only to read storage. These
        // match the keys the launcher's result handler checks.
        if (Build.VERSION.SDK_INT >= 34) {
            mediaHelper.launcher?.launch(
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            )
        } else if (Build.VERSION.SDK_INT >= 33) {
            mediaHelper.launcher?.launch(
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO)
            )
        } else {
            mediaHelper.launcher?.launch(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        }
    }

    private fun isPaidFlow(): Boolean {
        val raw = requireContext().getSharedPreferences(
            "MEMBER_PAY_HELPER",
                Context.MODE_PRIVATE
            )
        .getString("KEY_RECHARGE", null)
        // Without stored recharge JSON in "MEMBER_PAY_HELPER", a default bean is built from
        // constants.
        val bean = if (raw != null) JsonUtils.fromJson(raw, PayAnchorVo::class.java) as PayAnchorVo else PayAnchorVo(
            Constants.ONE, false, BigDecimal(Constants.FIFTY), BigDecimal(Constants.FORTY),
            BigDecimal(Constants.ONE_HUNDRED), emptyList()
        )
        // The flow is paid only if the bean is enabled and the device brand is not in looses. Type
        // 2 also requires gender 1, type 3 requires gender 2, type 4 keeps the result, and any
        // other type forces false. For example, enabled with type 3 and gender 1 gives false.
        var result = if (bean.enabled) !bean.looses.contains(Build.BRAND) else false
        when (bean.type) {
            2 -> if (result) {
                result = gender == 1
            }
            3 -> if (result) {
                result = gender == 2
            }
            4 -> Unit
            else -> result = false
        }
        return result
    }

    /**
     * Shows the loading dialog, then registers. A null bean sends null portrait fields, and
     * RegisterResultHandler receives the outcome.
     */
    fun submitRegister(bean: RegisterMVo?) {
        dialogHelper.showDialog(requireSupportFragmentManager())
        viewModel?.registerUser(
            CUserParam(
                bean?.freeId,
                phoneNumber!!,
                bean?.url,
                bean?.width,
                bean?.size,
                nickName!!,
                birthday!!,
                gender!!
            ), RegisterResultHandler(this)
        )
    }
}

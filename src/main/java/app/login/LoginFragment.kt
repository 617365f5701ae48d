/*
 * Runs a phone-number login screen that offers three routes: one-tap login with a number already
 * saved in the "LT_HELPER" preferences, login with a carrier access token fetched through
 * UniAccountHelper, and login by SMS code typed into the input field. onCreate prepares the
 * helper, view model and policy spans, onCreateView builds the binding by hand, and onViewCreated
 * wires listeners and then calls refreshPhoneNumber, which picks which route is shown. Every login
 * action is gated by the agreement check box. When the box is unticked, AgreementDialogFragment is
 * shown, and onMenuClick resumes the same action. Network work runs in viewModelScope on
 * Dispatchers.IO, and its results come back through callback objects that are built with this
 * fragment.
 */
package app.login

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import app.base.BaseFragment
import app.databinding.ItemCheckBinding
import app.dialog.AgreementDialogFragment
import app.dialog.BanDialog
import app.dialog.BlackLoadingDialog
import app.dialog.RetryDialog
import app.listener.ChatMenuClickListener
import app.member.FetchPhoneNumberJob
import app.member.FetchSplashCoroutine
import app.member.PayAnchorCacher
import app.member.UserLookupCoroutine
import app.member.UserViewModel
import app.util.JsonUtils
import app.util.AppUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.api.user.param.LNumberParam
import com.telratia.koalas.bean.user.MobileLT
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.keyboard.util.KeyboardUtils
import com.unicom.online.account.shield.UniAccountHelper
import register.RegisterSexFragment

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own text watcher, click listener and dialog menu listener, so the agreement and
 * retry dialogs report back to onMenuClick on this instance.
 */
class LoginFragment : BaseFragment(), TextWatcher, ChatMenuClickListener, View.OnClickListener {
    /**
     * Set only when onCreateView completes and cleared in onDestroyView. Every use is null-safe,
     * so calls that arrive after the view is gone do nothing.
     */
    var binding: ItemCheckBinding? = null
    var viewModel: UserViewModel? = null
    var loadingDialog: BanDialog? = null
    /**
     * Set to true when one-tap login starts with no saved number, just before the cached carrier
     * token is read.
     */
    var autoLoginPending = false
    /**
     * Carrier code used for the agreement text, the region rows and the agreement dialog. Values
     * ONE, TWO and THREE select a named carrier, and anything else is treated as unknown.
     */
    var operator: Int = Constants.ZERO
    val agreementDialog = AgreementDialogFragment()
    val smsCallback = app.login.AgreementDialogFragment()
    val loadingDialogHelper = BlackLoadingDialog()
    val informDialog = SplashDialogFragment()
    val errorDialog = RetryDialog()

    /**
     * Overwritten from "SC_EXPIRE_TIME" on each sendSmsCode call, then passed to the SMS code
     * screen as "KEY_START_TIME".
     */
    var smsStartTime: Long = System.currentTimeMillis()
    var accountHelper: UniAccountHelper? = null
    /**
     * Bound to the main looper, so posted DelayedAction runnables run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * These three spans are created in onCreate and must exist before updateIspAgreement runs.
     */
    lateinit var agreementSpan: PolicyClickSpan
    lateinit var privacySpan: PolicyClickSpan
    lateinit var ispSpan: ServiceAgreementClickSpan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 UniAccountHelper
        accountHelper = UniAccountHelper.getInstance()
        // The helper must be initialised here because refreshPhoneNumber calls cuGetToken on it
        // from onViewCreated.
        accountHelper?.init(requireContext(), "YOUR_UNICOM_APP_ID")
        loadingDialog = BanDialog()
        // Scoped to this fragment, so its viewModelScope and any coroutines launched in it end
        // when the fragment is destroyed.
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
        val currentWindow = requireActivity().window
        val uiColor = requireContext().resources.getColor(R.color.white, null)
        // Colors the activity's navigation bar white while this screen is created.
        currentWindow.navigationBarColor = uiColor
        // The third argument tells the two policy spans apart: 0 for the first span and 1 for the
        // second.
        agreementSpan = PolicyClickSpan(this, requireContext(), 0)
        privacySpan = PolicyClickSpan(this, requireContext(), 1)
        ispSpan = ServiceAgreementClickSpan(this, requireContext())
    }

    // 手动绑定视图，缺少视图时抛出带资源名的异常
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToParent false, so the fragment manager attaches the root later.
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // missingId always holds the id being looked up. When a lookup fails, the code falls
        // through to the throw below, and the message names the first view that was not found.
        var missingId = R.id.agreement
        val agreement = ViewBindings.findChildViewById<CheckBox>(view, R.id.agreement)
        if (agreement != null) {
            missingId = R.id.agreement_info
            val agreementInfo = ViewBindings.findChildViewById<TextView>(view, R.id.agreement_info)
            if (agreementInfo != null) {
                missingId = R.id.code_login_name
                val codeLoginName = ViewBindings.findChildViewById<AppCompatEditText>(view, R.id.code_login_name)
                if (codeLoginName != null) {
                    missingId = R.id.code_region
                    val codeRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.code_region)
                    if (codeRegion != null) {
                        missingId = R.id.head
                        // The head image is only checked for presence. It is not passed into the
                        // binding.
                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.head) != null) {
                            missingId = R.id.identifying
                            val identifying = ViewBindings.findChildViewById<Button>(view, R.id.identifying)
                            if (identifying != null) {
                                missingId = R.id.isp_region
                                val ispRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.isp_region)
                                if (ispRegion != null) {
                                    missingId = R.id.login
                                    val login = ViewBindings.findChildViewById<TextView>(view, R.id.login)
                                    if (login != null) {
                                        // The cast assumes the layout root is a RelativeLayout. It
                                        // is made only after all earlier children were found.
                                        val root = view as RelativeLayout
                                        missingId = R.id.login_name
                                        val loginName = ViewBindings.findChildViewById<TextView>(view, R.id.login_name)
                                        if (loginName != null) {
                                            missingId = R.id.old_login
                                            val oldLogin = ViewBindings.findChildViewById<TextView>(view, R.id.old_login)
                                            if (oldLogin != null) {
                                                missingId = R.id.old_login_name
                                                val oldLoginName =
                                                    ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.old_login_name)
                                                if (oldLoginName != null) {
                                                    missingId = R.id.old_region
                                                    val oldRegion =
                                                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.old_region)
                                                    if (oldRegion != null) {
                                                        missingId = R.id.operator
                                                        val operatorView =
                                                            ViewBindings.findChildViewById<TextView>(view, R.id.operator)
                                                        if (operatorView != null) {
                                                            // Built only when every lookup succeeded. This is
                                                            // the only path that returns a view.
                                                            binding = ItemCheckBinding(
                                                                root, agreement, agreementInfo, codeLoginName,
                                                                codeRegion, identifying, ispRegion, login, loginName,
                                                                oldLogin, oldLoginName, oldRegion, operatorView
                                                            )
                                                            return root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a missing login view makes
        // missingId R.id.login, and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts PayAnchorCacher on the IO dispatcher, independent of the login flow. The activity
        // is captured here because requireActivity cannot be called safely from a background
        // thread.
        viewModel?.let { vm ->
            val lifecycleScope = vm.viewModelScope
            val ioDispatcher = Dispatchers.IO
            val requiredActivity = requireActivity()
            lifecycleScope.launch(ioDispatcher) { PayAnchorCacher(vm, requiredActivity).run() }
        }
        // These two calls use the starting operator. refreshPhoneNumber runs afterwards and may
        // replace the operator, the agreement text and the row visibility.
        updateIspAgreement(operator)
        updateRegionVisibility(operator)
        refreshPhoneNumber()
        // Both dialogs report taps back to onMenuClick.
        agreementDialog.listener = this
        errorDialog.listener = this
        binding?.subtitleText?.setOnClickListener(this)
        binding?.captionText?.setOnClickListener(this)
        binding?.actionButton?.setOnClickListener(this)
        binding?.valueText?.setOnClickListener(this)
        binding?.inputField?.setOnClickListener(this)
        // Watching the input lets onTextChanged enable the SMS button only for an 11-character
        // number.
        binding?.inputField?.addTextChangedListener(this)
        val inFileName = "ONLY_RUN_HELPER"

        // The splash inform dialog is shown until "INFORM_KEY" becomes true. dismissInformDialog
        // closes it only after that flag is set.
        if (!requireContext().getSharedPreferences(inFileName, Context.MODE_PRIVATE)
                .getBoolean("INFORM_KEY", false)) {
            informDialog.showSplash(requireSupportFragmentManager())
        }
        // Removes every other fragment held by the activity's fragment manager, so this login
        // screen is the only one left. Each removal is committed as its own transaction.
        requireActivity()
            .supportFragmentManager
            .fragments
            .filter { activeFragment -> activeFragment !is LoginFragment }
            .forEach { outdatedFragment ->
                requireActivity()
                    .supportFragmentManager
                    .beginTransaction()
                    .remove(outdatedFragment)
                    .commit()
            }

        viewModel?.let { vm ->
            val accountPrefs = vm.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            val userData = accountPrefs.getString("USER_KEY", null)
            // A missing or unparsable "USER_KEY" leaves existUser null.
            val existUser = userData?.let { json ->
                JsonUtils.parseObject(json, UserVo::class.java)
            }
            val metaPrefs = vm.getApplication<Application>().getSharedPreferences("STATUS_HELPER", Context.MODE_PRIVATE)
            // "SPLASH_KEY" defaults to true and is set to false on the first pass, so
            // isFirstLaunch is true only once per install.
            val isFirstLaunch = metaPrefs.getBoolean("SPLASH_KEY", true)
            if (isFirstLaunch) {
                metaPrefs.edit().putBoolean("SPLASH_KEY", false).apply()
            }
            // FetchSplashCoroutine is launched only when no user is saved and this is the first
            // launch. A saved user, or any later launch, skips it.
            if (existUser == null) {
                if (isFirstLaunch) {
                    vm.viewModelScope.launch(Dispatchers.IO) { vm.FetchSplashCoroutine() }
                }
            }
        }
    }

    override fun onClick(view: View) {
        // allowClick comes from the base class and can drop the click before any branch runs.
        if (!allowClick()) return
        when (view.id) {
            // Tapping the number label only moves focus to the input field.
            R.id.code_login_name -> {
                binding?.inputField?.requestFocus()
            }

            R.id.login -> {
                // If the agreement box is unchecked, the agreement dialog is shown with the
                // clicked view and the current operator. onMenuClick accepts the same ids
                // and ticks the box before continuing.
                if (binding?.checkBox?.isChecked == true) {
                    oneClickLogin()
                } else {
                    // The dialog receives the carrier and the clicked view. It later reports that
                    // view to onMenuClick, which repeats the action for the same id.
                    agreementDialog.apply {
                        carrier = operator
                        agreeView = view
                        showLoadingDialog(this@LoginFragment.requireSupportFragmentManager())
                    }
                }
            }

            R.id.identifying -> {
                if (binding?.checkBox?.isChecked == true) {
                    // Sends an SMS code only when the agreement is already ticked. Otherwise this
                    // case opens the same agreement dialog as the login case.
                    sendSmsCode()
                } else {
                    agreementDialog.apply {
                        carrier = operator
                        agreeView = view
                        showLoadingDialog(this@LoginFragment.requireSupportFragmentManager())
                    }
                }
            }

            R.id.old_login -> {
                if (binding?.checkBox?.isChecked == true) {
                    // Logs in with the saved number, which is the one refreshPhoneNumber shows
                    // masked in the footer row. This branch relies on that number being present.
                    val rawPhoneNumber = requireContext()
                        .getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
                        .getString("LT_PHONE_NUMBER", null)!!

                    loadingDialogHelper.showDialog(requireSupportFragmentManager())
                    viewModel?.let { vm ->
                        val soloCallback = RechargeCheckCallback(this, rawPhoneNumber)
                        vm.viewModelScope.launch(Dispatchers.IO) { UserLookupCoroutine(vm, rawPhoneNumber, soloCallback).run() }
                    }
                } else {
                    agreementDialog.apply {
                        carrier = operator
                        agreeView = view
                        showLoadingDialog(this@LoginFragment.requireSupportFragmentManager())
                    }
                }
            }
        }
    }

    /**
     * Chooses the one-tap route. With a saved number it looks that user up directly. Without one,
     * it tries the cached carrier token.
     */
    fun oneClickLogin() {
        val helperFile = requireContext().getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
        val rawPhoneNumber = helperFile.getString("LT_PHONE_NUMBER", null)

        // No number is saved, so login depends on the carrier token stored as JSON under
        // "LT_TOKEN_KEY".
        if (rawPhoneNumber == null) {

            loadingDialogHelper.showDialog(requireSupportFragmentManager())
            autoLoginPending = true
            val cachedToken = requireContext()
                .getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
                .getString("LT_TOKEN_KEY", null)?.let { JsonUtils.parseObject(it, MobileLT::class.java) }
            cachedToken?.let { cache ->
                val remaining = (cache.exp - Date().time)
                // The token is reused only if more than 30 seconds (30 * 1000 ms) remain. For
                // example, 10 minutes left goes to loginByAccessCode, while 20 seconds left asks
                // for a new token. With no cached token, nothing further is started here.
                if (remaining > 30 * 1000) {
                    loginByAccessCode(cache.accessCode)
                } else {
                    refreshPhoneNumber()
                }
            }

        } else {

            loadingDialogHelper.showDialog(requireSupportFragmentManager())
            viewModel?.let { vm ->
                val soloCallback = RechargeCheckCallback(this, rawPhoneNumber)
                vm.viewModelScope.launch(Dispatchers.IO) { UserLookupCoroutine(vm, rawPhoneNumber, soloCallback).run() }
            }
        }
    }

    /**
     * Wraps the token's access code in LNumberParam and runs FetchPhoneNumberJob on IO.
     * PhoneLoginCallback receives the result.
     */
    fun loginByAccessCode(accessCode: String) {
        viewModel?.let { vm ->
            val requestHolder = LNumberParam(accessCode)
            val accessCallback = PhoneLoginCallback(this)
            vm.viewModelScope.launch(Dispatchers.IO) { FetchPhoneNumberJob(vm, requestHolder, accessCallback).execute() }
        }
    }

    /**
     * Builds the clickable agreement line. The span ranges are fixed character offsets, so the
     * string resources must keep the policy names at those positions after formatting.
     */
    fun updateIspAgreement(ispType: Int) {
        val stringBuilder = SpannableStringBuilder()
        // Each of the three named carriers shows the same hint and spans, using only its own
        // carrier name string.
        if (ispType == Constants.ONE) {
            val ispYiDong = requireContext().getString(R.string.isp_yi_dong)
            binding?.hintText?.text =
                requireContext().getString(R.string.isp_info, ispYiDong)
            stringBuilder.append(requireContext().getString(R.string.agreement_remind, ispYiDong))
            // The first policy span covers characters 7 to 12, the second covers 13 to 17, and the
            // carrier agreement covers 20 to 31. The end index is exclusive.
            stringBuilder.setSpan(agreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(privacySpan, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(ispSpan, 20, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (ispType == Constants.TWO) {
            val ispDianXin = requireContext().getString(R.string.isp_dian_xin)
            binding?.hintText?.text =
                requireContext().getString(R.string.isp_info, ispDianXin)
            stringBuilder.append(requireContext().getString(R.string.agreement_remind, ispDianXin))
            stringBuilder.setSpan(agreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(privacySpan, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(ispSpan, 20, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (ispType == Constants.THREE) {
            val ispLianTong = requireContext().getString(R.string.isp_lian_tong)
            binding?.hintText?.text =
                requireContext().getString(R.string.isp_info, ispLianTong)
            stringBuilder.append(requireContext().getString(R.string.agreement_remind, ispLianTong))
            stringBuilder.setSpan(agreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(privacySpan, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(ispSpan, 20, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // For an unknown carrier the shorter text has no carrier agreement span, and the
            // second policy span moves to 14 to 19. The hint text is left unchanged.
            stringBuilder.append(requireContext().getString(R.string.agreement_remind_least))
            stringBuilder.setSpan(agreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(privacySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // LinkMovementMethod is needed for the click spans to receive taps.
        binding?.titleText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.titleText?.text = stringBuilder
    }

    /**
     * Picks one of three states. A saved number shows the footer row. A fresh cached token shows
     * its masked number and carrier. Otherwise it asks the carrier helper for a new token, and
     * CarrierTokenListener handles the reply.
     */
    fun refreshPhoneNumber() {
        val sharedPrefs = requireContext().getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
        val phoneNumber = sharedPrefs.getString("LT_PHONE_NUMBER", null)
        if (phoneNumber != null) {
            // With a saved number, both the detail and action rows are hidden, so the screen
            // offers only one-tap login.
            binding?.detailRow?.visibility = View.GONE
            binding?.actionRow?.visibility = View.GONE
            binding?.footerRow?.visibility = View.VISIBLE

            // 显示已保存的号码，中间四位用星号遮盖
            binding?.extraView?.text =
                if (phoneNumber.length >= 7) phoneNumber.replaceRange(3, 7, "****") else phoneNumber

            // The carrier is reset to unknown, so the agreement line uses the short text without a
            // carrier span.
            operator = Constants.ZERO
            updateIspAgreement(operator)
            dismissInformDialog()
        } else {
            val cachedToken = requireContext()
                .getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
                .getString("LT_TOKEN_KEY", null)?.let { JsonUtils.parseObject(it, MobileLT::class.java) }

            if (cachedToken != null) {
                // The threshold here is 30 minutes (1,800,000 ms), far stricter than the 30
                // seconds in oneClickLogin. A token with 10 minutes left is therefore refreshed
                // here but still used by oneClickLogin.
                if (cachedToken.exp - Date().time > 30 * 60 * 1000) {
                    binding?.captionText?.text = cachedToken.fakeMobile
                    // The cached token supplies the carrier, which then drives both the agreement
                    // text and which row is shown.
                    operator = cachedToken.operator
                    updateIspAgreement(operator)
                    updateRegionVisibility(operator)
                    dismissInformDialog()
                } else {
                    accountHelper?.cuGetToken(8000, CarrierTokenListener(this))
                }
            } else {
                accountHelper?.cuGetToken(8000, CarrierTokenListener(this))
            }

        }
    }

    /**
     * Closes the inform dialog only when "INFORM_KEY" is already true and the dialog is visible.
     * Otherwise it leaves the dialog open.
     */
    fun dismissInformDialog() {
        val fileStackName = "ONLY_RUN_HELPER"
        val sharedPreferences =
            requireContext().getSharedPreferences(fileStackName, Context.MODE_PRIVATE)

        if (sharedPreferences.getBoolean("INFORM_KEY", false)) {
            if (informDialog.isVisible) {
                informDialog.dismiss()
            }
        }
    }

    /**
     * Adds the SMS code screen over the login container and puts it on the back stack, so Back
     * returns here. This fragment is not replaced.
     */
    fun openSmsCodeFragment(phoneNumber: String?) {
        val smsCodeFragment = SmsCodeFragment()
        smsCodeFragment.arguments = bundleOf(
            "KEY_START_TIME" to smsStartTime,
            "KEY_PHONE_NUMBER" to phoneNumber
        )
        val transaction = requireSupportFragmentManager().beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out
        )
        transaction.add(R.id.login_container, smsCodeFragment, "SMS_CODE_FRAGMENT")
        transaction.addToBackStack("SMS_CODE_FRAGMENT")
        transaction.commit()
    }

    fun sendSmsCode() {

        // The `!!` needs the binding to exist, so this must only be called while the view is
        // alive.
        KeyboardUtils.closeSoftKeyboard(binding!!.inputField)
        val typedNumber = binding?.inputField?.text?.toString()?.trim()
        // The daily count is read from AppUtils. A count of 3 still passes, and 4 or more shows
        // the retry_over message.
        if (AppUtils.getDailyCount(requireContext()) <= 3) {
            smsStartTime = requireContext()
                .getSharedPreferences("SC_HELPER", Context.MODE_PRIVATE)
                .getLong("SC_EXPIRE_TIME", 0L)

            // A new code is requested only when more than 60 seconds have passed since the stored
            // "SC_EXPIRE_TIME". With the default of 0 the check always passes.
            if (System.currentTimeMillis() - smsStartTime > 60000L) {
                loadingDialogHelper.showDialog(requireSupportFragmentManager())
                // The trimmed number goes both into the request and into SendSmsCallback, which
                // handles the reply.
                viewModel?.verifySmsCode(
                    CSmsParam(typedNumber!!),
                    SendSmsCallback(
                        this,
                        typedNumber
                    )
                )

            } else {
                // Inside the 60-second window no request is sent. A DelayedAction is posted on the
                // main handler instead, with mode 0 and the same number.
                handler.postDelayed(
                    DelayedAction(this, typedNumber!!, 0),
                    Constants.TWO_HUNDRED_LONG
                )
            }

        } else {
            errorDialog.message = getString(R.string.retry_over)
            errorDialog.showDialog(requireSupportFragmentManager())
        }
    }

    /**
     * A known carrier (ONE, TWO or THREE) shows the detail row and hides the action row. Any other
     * value does the reverse. This method never touches the footer row.
     */
    fun updateRegionVisibility(operatorType: Int) {
        if (operatorType == Constants.ONE || operatorType == Constants.TWO || operatorType == Constants.THREE) {
            binding?.detailRow?.visibility = View.VISIBLE
            binding?.actionRow?.visibility = View.GONE
        } else {
            binding?.detailRow?.visibility = View.GONE
            binding?.actionRow?.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button is enabled only at exactly 11 characters. Both 10 and 12 characters disable
        // it.
        binding?.actionButton?.isEnabled = s != null && s.length == 11
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher is removed before the binding is cleared, because the listener is attached
        // to the input view that the binding holds.
        binding?.inputField?.removeTextChangedListener(this)
        binding = null
    }

    /**
     * Receives dialog actions keyed by the view id the dialog was given. "retry" reruns
     * refreshPhoneNumber. The identifying and old_login ids tick the agreement box before
     * repeating their action.
     */
    override fun onMenuClick(view: View?) {
        when (view?.id) {
            R.id.retry -> refreshPhoneNumber()
            R.id.identifying -> {
                binding?.checkBox?.isChecked = true
                sendSmsCode()
            }

            // This case calls oneClickLogin directly and does not change the check box.
            R.id.login -> oneClickLogin()
            R.id.old_login -> {
                binding?.checkBox?.isChecked = true
                // Repeats the old_login path from onClick. It again reads the saved number with
                // `!!` and starts UserLookupCoroutine behind the loading dialog.
                val rawPhoneNumber = requireContext()
                    .getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE)
                    .getString("LT_PHONE_NUMBER", null)!!

                loadingDialogHelper.showDialog(requireSupportFragmentManager())
                viewModel?.let { vm ->
                    val soloCallback = RechargeCheckCallback(this, rawPhoneNumber)
                    vm.viewModelScope.launch(Dispatchers.IO) { UserLookupCoroutine(vm, rawPhoneNumber, soloCallback).run() }
                }
            }
        }
    }

    companion object {
        /**
         * Static so that callback objects holding a LoginFragment can open the registration
         * screen. It follows the same add-plus-back-stack pattern as openSmsCodeFragment, using
         * the "REGISTER_SEX_FRAGMENT" tag.
         */
        @JvmStatic
        fun openRegisterSex(loginFragment: LoginFragment, phoneNumber: String) {
            val registerFragment = RegisterSexFragment()
            // Only the phone number is passed on, under the same "KEY_PHONE_NUMBER" key that the
            // SMS code screen receives.
            val bundleData = bundleOf("KEY_PHONE_NUMBER" to phoneNumber)
            registerFragment.arguments = bundleData
            val transaction = loginFragment.requireSupportFragmentManager().beginTransaction()
            transaction.setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            transaction.add(R.id.login_container, registerFragment, "REGISTER_SEX_FRAGMENT")
            transaction.addToBackStack("REGISTER_SEX_FRAGMENT")
            transaction.commit()
        }
    }
}

/*
 * Screen for typing the SMS code sent to a phone number. onCreate reads the phone and send start
 * time from the arguments, and onCreateView binds the views by hand. onViewCreated wires the
 * listeners, shows the remaining resend wait and posts the first countdown message. When the input
 * reaches six characters, it shows a loading dialog, closes the keyboard and runs verification on
 * the IO dispatcher with a VerifyCodeCallback. The renew button asks the view model for a new code
 * while the retry count allows it, and onDestroy drops any pending countdown messages.
 */
package app.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.api.user.param.LSmsParam
import com.telratia.koalas.keyboard.util.KeyboardUtils
import app.base.BaseFragment
import app.databinding.MultiLayoutBinding
import app.dialog.BanDialog
import app.dialog.BlackLoadingDialog
import app.member.UserViewModel
import app.member.verifySmsCoroutine
import app.util.ToastUtils
import register.RegisterSexFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsCodeFragment : BaseFragment(), TextWatcher, View.OnClickListener {
    companion object {

        /**
         * Pushes RegisterSexFragment, carrying the phone under KEY_PHONE_NUMBER, into
         * login_container with slide animations. The back-stack entry lets back return to this
         * screen.
         */
        fun openRegisterSex(fragment: SmsCodeFragment, phone: String) {
            val instance = RegisterSexFragment().apply {
                arguments = bundleOf("KEY_PHONE_NUMBER" to phone)
            }
            fragment.requireSupportFragmentManager().commit {
                setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                add(R.id.login_container, instance, "REGISTER_SEX_FRAGMENT")
                addToBackStack("REGISTER_SEX_FRAGMENT")
            }
        }

    }

    var phoneNumber: String? = null

    var binding: MultiLayoutBinding? = null

    /**
     * Loading dialog shown when a six-character code is submitted.
     */
    val clickThrottle = BlackLoadingDialog()

    var startTime: Long = 0

    var viewModel: UserViewModel? = null

    val listeners = BanDialog()

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Receives the delayed Constants.ZERO messages that startCountdown posts on the main looper.
     */
    val countdownHandler = CountdownHandler(this, Looper.getMainLooper())

    fun startCountdown() {
        countdownHandler.sendEmptyMessageDelayed(Constants.ZERO, 1000)
    }

    override fun afterTextChanged(inputStream: Editable?) {
    }

    override fun beforeTextChanged(inputStream: CharSequence?, i1: Int, i2: Int, i3: Int) {
    }

    override fun onClick(view: View?) {
        // allowClick gates both buttons, so a blocked tap neither navigates nor requests a code.
        if (!allowClick()) return
        when (view?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.renew -> {
                // Renew is disabled before the request so a second tap cannot send again. This
                // method turns it back on only in the over-limit branch.
                binding?.thirdView?.isEnabled = false
                if (ToastUtils.retryCount(requireContext()) <= 3) {
                    viewModel?.verifySmsCode(CSmsParam(phoneNumber!!), SendCodeCallback(this))
                } else {
                    ToastUtils.showToast(requireActivity(), R.string.retry_over)
                    binding?.thirdView?.isEnabled = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On restore from saved state this returns first, so viewModel, phoneNumber and startTime
        // keep their initial values.
        if (savedInstanceState != null) return
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        phoneNumber = takeStringArgument("KEY_PHONE_NUMBER")
        // getLong yields a value whenever arguments exist, and 0 if the key is absent. With 0, the
        // wait computed in onViewCreated is far below 60, so no wait is shown. Removing the key
        // keeps it from being read again.
        arguments?.getLong("KEY_START_TIME")?.let {
            arguments?.remove("KEY_START_TIME")
            startTime = it
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_sms_code, viewGroup, false)
        // missingId always holds the ID of the lookup about to run, so the exception below names
        // the first view the layout lacks.
        var missingId = R.id.code
        val code = ViewBindings.findChildViewById<EditText>(view, R.id.code)
        if (code != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.renew
                val renew = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.renew)
                if (renew != null) {
                    missingId = R.id.send_sms_number
                    val sendSmsNumber = ViewBindings.findChildViewById<TextView>(view, R.id.send_sms_number)
                    if (sendSmsNumber != null) {
                        missingId = R.id.title_region
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.title_region) != null) {
                            val layout = view as RelativeLayout
                            // Maps code to firstView, go_back to secondView, renew to thirdView
                            // and send_sms_number to fourthView, which is how the rest of the
                            // fragment reads them.
                            binding = MultiLayoutBinding(
                                layout as ViewGroup,
                                code as View,
                                goBack,
                                renew as View,
                                sendSmsNumber,
                                8
                            )
                            return layout
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears queued countdown messages so none reach the handler after the fragment is gone.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Detaches the code watcher so the EditText stops calling back into this fragment once its
     * view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.firstView as? EditText)?.removeTextChangedListener(this@SmsCodeFragment)
    }

    override fun onTextChanged(inputStream: CharSequence?, i1: Int, i2: Int, i3: Int) {
        // Only a length of exactly 6 submits. Deleting a character and typing it again submits the
        // code a second time.
        if (inputStream?.length == 6) {
            val phone = phoneNumber!!
            val code = inputStream.toString()
            clickThrottle.showDialog(requireSupportFragmentManager())
            // The keyboard is closed before the request starts, while the loading dialog covers
            // the screen.
            KeyboardUtils.closeSoftKeyboard(binding!!.firstView as EditText)
            viewModel?.also {
                val smsParam = LSmsParam(phone, code)
                val callback = VerifyCodeCallback(this@SmsCodeFragment, phone)
                // Runs in viewModelScope on the IO dispatcher, so the request is tied to the view
                // model rather than to the view.
                it.viewModelScope.launch(Dispatchers.IO) {
                    it.verifySmsCoroutine(smsParam, callback)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners and texts are wired only on first creation. After a restore this returns
        // before any of them are set.
        if (savedInstanceState != null) {
            return
        }
        (binding?.firstView as? EditText)?.addTextChangedListener(this)
        binding?.secondView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)
        (binding?.fourthView as? TextView)?.text =
            getString(R.string.send_number_info, phoneNumber)
        // seconds left of the 60 second resend wait
        val time = 60 - (System.currentTimeMillis() - startTime) / 1000
        // Elapsed time uses integer seconds. For example, a code sent 20.9 s ago gives 60 - 20 =
        // 40, so renew shows 40, takes the renewing colour and is disabled, provided 40 passes the
        // Constants.ZERO check.
        if (time > Constants.ZERO) {
            (binding?.thirdView as? TextView)?.text =
                getString(R.string.renew_timer_text, time.toString())
            (binding?.thirdView as? TextView)?.setTextColor(getColorCompat(R.color.color_renewing))
            binding?.thirdView?.isEnabled = false
        }
        // The countdown is posted whether or not any wait remains.
        startCountdown()
    }
}

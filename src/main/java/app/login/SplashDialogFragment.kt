/*
 * Modal dialog showing agreement text with two tappable spans and agree and disagree buttons.
 * onCreate builds the two AgreementSpans, and onViewCreated fixes them to character ranges of the
 * agreement string. Either button shows a loading dialog, stores in preferences whether agree was
 * tapped, and after 3 s dismisses both dialogs. The onKey override returns true, so key events
 * such as back are consumed. showSplash and the isShowing flag block a second show until onDismiss
 * clears it.
 */
package app.login

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.compat.BackInvokedCompat
import app.dialog.BlackLoadingDialog
import app.databinding.CounterRowBinding
import com.telratia.koalas.R

class SplashDialogFragment : ThrottledDialogFragment(), View.OnClickListener,
    DialogInterface.OnKeyListener {

    var binding: CounterRowBinding? = null

    var isShowing = false

    /**
     * Agreement page dialog that the spans configure with pageType 1 or 2 before showing it.
     */
    val backCallback = AgreementDialogFragment()

    val clickThrottle = BlackLoadingDialog()

    /**
     * lateinit because onViewCreated reads both spans. They are assigned in onCreate, which runs
     * first.
     */
    lateinit var userAgreementSpan: AgreementSpan

    lateinit var privacySpan: AgreementSpan

    val mainHandler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return R.style.theme_mask_dialog_status_bar
    }

    override fun onClick(view: View?) {
        clickThrottle.showDialog(requireSupportFragmentManager())
        // The delayed dismiss is posted on mainHandler so onDestroy can cancel it if the fragment
        // dies within the 3 s.
        mainHandler.postDelayed({
            clickThrottle.dismiss()
            dismiss()
        }, 3000L)
        // textA is the agree view, so INFORM_KEY becomes true only for agree and false for
        // disagree. apply writes asynchronously.
        requireContext().getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
            .edit().putBoolean("INFORM_KEY", view?.id == R.id.agree).apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAgreementSpan = AgreementSpan(context = requireContext(), host = this, type = 0)
        privacySpan = AgreementSpan(context = requireContext(), host = this, type = 1)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white))
        )
        // On API 33 and above, back is also routed through the dialog's OnBackInvokedDispatcher.
        if (Build.VERSION.SDK_INT >= 33) {
            BackInvokedCompat.register(
                dialog.onBackInvokedDispatcher,
                BackInvokedListener()
            )
        }
        dialog.setOnKeyListener(DialogKeyListener())
        return dialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_splash, viewGroup, false)
        // missingId tracks the lookup in progress, so the exception names the first absent view.
        var missingId = R.id.agree
        val agree = ViewBindings.findChildViewById<TextView>(view, R.id.agree)
        if (agree != null) {
            missingId = R.id.agreement_info
            val agreementInfo = ViewBindings.findChildViewById<TextView>(view, R.id.agreement_info)
            if (agreementInfo != null) {
                missingId = R.id.disagree
                val disagree = ViewBindings.findChildViewById<TextView>(view, R.id.disagree)
                if (disagree != null) {
                    val layout = view as RelativeLayout
                    // agree becomes textA, agreementInfo becomes textB and disagree becomes textC,
                    // matching the listeners and spans in onViewCreated.
                    binding = CounterRowBinding(layout, agree, agreementInfo, disagree, 0)
                    return layout
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    override fun onDestroy() {
        // Pending delayed dismissals are removed before the fragment finishes destruction.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKey(dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
        return true
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        // This replaces the DialogKeyListener set in onCreateDialog with this fragment's onKey,
        // which returns true for every key.
        dialog?.setOnKeyListener(this)
        binding?.textA?.setOnClickListener(this)
        binding?.textC?.setOnClickListener(this)

        val buffer = SpannableStringBuilder()
        buffer.append(getString(R.string.user_agreement_inform))
        // Span offsets are fixed, with the end exclusive, so the user agreement covers characters
        // 8 to 13 and privacy covers 15 to 20. The agreement string must be at least 21 characters
        // long, or setSpan throws.
        buffer.setSpan(
            userAgreementSpan,
            8,
            14,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        buffer.setSpan(
            privacySpan,
            15,
            21,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The link movement method lets taps on the text reach the spans' onClick.
        binding?.textB?.movementMethod =
            LinkMovementMethod.getInstance()
        binding?.textB?.text = buffer
    }

    /**
     * isShowing is set right after show, so a repeat call does nothing until onDismiss resets the
     * flag.
     */
    fun showSplash(fragmentManager: FragmentManager) {
        if (!isShowing) {
            show(fragmentManager, "SPLASH_FRAGMENT")
            isShowing = true
        }
    }
}

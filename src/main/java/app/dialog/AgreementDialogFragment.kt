/*
 * Shows the agreement prompt, whose consent text has tappable links that change with the carrier,
 * and reports agreement to listener. onCreateView checks the layout and fills binding, and
 * onViewCreated attaches click handlers and builds the span text in binding.second. The spans call
 * back into this fragment and open registry, a separate agreement fragment, on the page they pick.
 * carrier must be set before the view is created because it picks both the string and the span
 * ranges. The showing flag keeps repeated show calls from stacking the dialog.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.DialogBinding
import app.listener.ChatMenuClickListener
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class AgreementDialogFragment : ThrottledDialogFragment(), View.OnClickListener {
    var binding: DialogBinding? = null
    var listener: ChatMenuClickListener? = null
    /**
     * Passed to listener when agree is tapped, in place of the tapped view; it stays null unless
     * the caller sets it.
     */
    var agreeView: View? = null
    /**
     * Constants.ONE, TWO and THREE each select a carrier name for the text; any other value, the
     * default ZERO included, uses the shorter text without a carrier link.
     */
    var carrier: Int = Constants.ZERO
    /**
     * One instance lives as long as this fragment and is reused by every span tap; each span sets
     * its pageType before showing it.
     */
    val registry =
        app.login.AgreementDialogFragment()   // 注册协议弹层

    override fun getTheme(): Int {
        return R.style.theme_mask_dialog_status_bar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.first?.setOnClickListener(this)
        binding?.third?.setOnClickListener(this)
        binding?.fourth?.setOnClickListener(this)
        val content: SpannableStringBuilder = SpannableStringBuilder()
        // AgreementSpan opens registry page 1 for type 0 and page 2 for any other type.
        val agreement = AgreementSpan(this, requireContext(), 0)
        val privacyStatement = AgreementSpan(this, requireContext(), 1)
        val isp = CarrierSpan(this, requireContext())
        // Span ranges are fixed character offsets into the formatted string: 11 to 17, 17 to 23
        // and 24 to 36, end exclusive. They match the text only while the string resources keep
        // these lengths, and setSpan throws IndexOutOfBoundsException if the text is shorter than
        // an end offset.
        if (carrier == Constants.ONE) {
            content.append(getString(R.string.agreement_info, getString(R.string.isp_yi_dong)))
            // With end 11 + 6 = 17 exclusive, the span covers characters 11 through 16.
            content.setSpan(
                agreement, 11, 11 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                privacyStatement, 17, 17 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                isp, 24, 24 + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (carrier == Constants.TWO) {
            content.append(getString(R.string.agreement_info, getString(R.string.isp_dian_xin)))
            content.setSpan(
                agreement, 11, 11 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                privacyStatement, 17, 17 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                isp, 24, 24 + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (carrier == Constants.THREE) {
            content.append(getString(R.string.agreement_info, getString(R.string.isp_lian_tong)))
            content.setSpan(
                agreement, 11, 11 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                privacyStatement, 17, 17 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                isp, 24, 24 + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // The fallback text has no carrier placeholder and no carrier span, and its privacy
            // link starts at 18, covering 18 to 23.
            content.append(getString(R.string.agreement_info_least))
            content.setSpan(
                agreement, 11, 11 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            content.setSpan(
                privacyStatement, 18, 18 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A ClickableSpan reacts to taps only when the TextView uses LinkMovementMethod.
        binding?.second?.movementMethod = LinkMovementMethod.getInstance()
        binding?.second?.setText(content)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.agreement_dialog_layout, container, false)
        // 逐个校验布局中的必需控件，缺失时抛出异常
        var missingId = R.id.affirm_bottom_region
        // As in the confirmation dialog, missingId tracks the view being looked up, so the thrown
        // message names the first absent one.
        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.affirm_bottom_region) != null) {
            missingId = R.id.agree
            val agree = ViewBindings.findChildViewById<TextView>(view, R.id.agree)
            if (agree != null) {
                missingId = R.id.agreement_info
                val agreementInfo = ViewBindings.findChildViewById<TextView>(view, R.id.agreement_info)
                if (agreementInfo != null) {
                    // The layout root must be a RelativeLayout or this cast throws.
                    val root = view as RelativeLayout
                    missingId = R.id.agreement_region
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.agreement_region) != null) {
                        missingId = R.id.disagree
                        val disagree = ViewBindings.findChildViewById<TextView>(view, R.id.disagree)
                        if (disagree != null) {
                            missingId = R.id.title
                            // The title is required but not stored in the binding.
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                binding = DialogBinding(root, agree, agreementInfo, root, disagree)
                                return root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onClick(view: View?) {
        // A null view or any other id is ignored.
        when (view?.id) {
            R.id.disagree -> {
                dismiss()
            }

            R.id.agreement_layout -> {
                dismiss()
            }

            R.id.agree -> {
                // The listener gets agreeView, which is null if never assigned, and not the tapped
                // view.
                listener?.onMenuClick(agreeView)
                dismiss()
            }
        }
    }

    var showing: Boolean = false

    /**
     * 展示协议对话框
     * @param manager FragmentManager
     */
    fun showLoadingDialog(manager: FragmentManager) {
        if (!showing) {
            super.show(manager, "BLACK_LOADING_DIALOG")
            showing = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }
}

/*
 * Dialog for choosing between two payment ways, reported as 1 or 2. The host sets listener and
 * selectedWay, then calls showOnce. onCreateView checks the layout's children and builds the
 * binding, and onViewCreated wires the clicks and marks the current choice. A click on either row
 * updates the marks, passes the way number to onPayWaySelected and dismisses the dialog. The shown
 * flag, set in showOnce and cleared in onDismiss, stops a second show while one is visible.
 */
package register

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.FragmentCropperBinding
import app.listener.PayTypeListener
import com.telratia.koalas.R

class PayWayDialogFragment : ThrottledDialogFragment(), View.OnClickListener {
    /**
     * Stays null until onCreateView finds every required child; each use goes through ?. so
     * nothing happens before then.
     */
    private var binding: FragmentCropperBinding? = null
    /**
     * True from showOnce until onDismiss; it is not reset if the dialog is dismissed before it is
     * ever shown.
     */
    private var shown = false
    var listener: PayTypeListener? = null
    /**
     * Way preselected when the view is created: 2 shows the way-2 marking, and any other value
     * shows the way-1 marking.
     */
    var selectedWay = 2
    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }

    /**
     * Each row click sets the marks, reports the way and dismisses; a click with a null or
     * unhandled id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_recharge_wx -> {
                binding?.rotate?.visibility = View.GONE
                binding?.reset?.visibility = View.VISIBLE
                listener?.onPayWaySelected(v, 2) //回传微信选择
                dismiss()
            }
            R.id.rl_recharge_zfb -> {
                binding?.rotate?.visibility = View.VISIBLE
                binding?.reset?.visibility = View.GONE
                listener?.onPayWaySelected(v, 1) //回传支付宝选择
                dismiss()
            }
            // Closes without calling the listener, so the host keeps its previous payWay.
            R.id.pay_way -> dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        val windowParams = window?.attributes
        // Only the animation style is changed; if the dialog has no window the step is skipped and
        // the default animation is used.
        windowParams?.windowAnimations = R.style.anim_bottom_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_pay_way, container, false)
        // Every required child must exist; otherwise report the first missing one
        var missingId = R.id.iv_mine_back
        // Each nested check first records its id in missingId, so a null result leaves the id of
        // the first missing child for the exception below.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_mine_back) != null) {
            missingId = R.id.iv_select_wx
            val selectWx = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_select_wx)
            if (selectWx != null) {
                missingId = R.id.iv_select_zfb
                val selectZfb = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_select_zfb)
                if (selectZfb != null) {
                    missingId = R.id.iv_wx
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_wx) != null) {
                        // The inflated root must be a RelativeLayout, or this cast throws
                        // ClassCastException before the remaining checks run.
                        val root = view as RelativeLayout
                        missingId = R.id.rl_recharge_wx
                        val rechargeWx = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_recharge_wx)
                        if (rechargeWx != null) {
                            missingId = R.id.rl_recharge_zfb
                            val rechargeZfb = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_recharge_zfb)
                            if (rechargeZfb != null) {
                                missingId = R.id.tv_title_name
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                                    // The root is passed twice, both as the binding's root and as
                                    // one of its child slots.
                                    binding = FragmentCropperBinding(root, selectWx, selectZfb, root, rechargeWx, rechargeZfb, 3)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name form, so the message names the exact
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the flag here lets showOnce show the dialog again after any dismissal, whether
        // from a row, pay_way or the system.
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.cancel?.setOnClickListener(this)
        binding?.imageCrop?.setOnClickListener(this)
        binding?.confirm?.setOnClickListener(this)
        //设置选择情况(默认和之前一样)
        if (selectedWay == 2) {  //当前为微信
            binding?.rotate?.visibility = View.GONE
            binding?.reset?.visibility = View.VISIBLE
        } else {  //当前为支付宝
            binding?.rotate?.visibility = View.VISIBLE
            binding?.reset?.visibility = View.GONE
        }
    }

    /**
     * Shows the dialog under the tag PAY_WAY_FRAGMENT at most once until it is dismissed, so
     * repeated taps on the host button do not stack dialogs.
     */
    fun showOnce(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "PAY_WAY_FRAGMENT")
            shown = true
        }
    }

}

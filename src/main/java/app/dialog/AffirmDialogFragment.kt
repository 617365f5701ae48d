/*
 * Shows a confirmation dialog: onCreateView inflates the layout, checks each required child view
 * and wraps them in a DialogBinding, and onViewCreated then wires clicks and an optional message.
 * Tapping affirm hands the tapped view to listener and then dismisses, while cancel only
 * dismisses. The showing flag is set by showAffirmDialog and cleared in onDismiss, so a second
 * show call while the dialog is up does nothing. Assign message and listener before the view is
 * created, because message is read only once, in onViewCreated.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.databinding.DialogBinding
import app.listener.ChatMenuClickListener
import com.telratia.koalas.R

class AffirmDialogFragment : DialogFragment(), View.OnClickListener {
    var binding: DialogBinding? = null
    var message: String? = null
    var listener: ChatMenuClickListener? = null

    override fun getTheme(): Int {
        return R.style.theme_mask_dialog_status_bar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.first?.setOnClickListener(this)
        binding?.second?.setOnClickListener(this)
        binding?.third?.setOnClickListener(this)
        // A null message leaves the layout's own text in place.
        message?.let {
            binding?.fourth?.text = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.affirm_dialog_layout, container, false)
        // 逐个校验布局中的必需控件，缺失时抛出异常
        var missingId = R.id.affirm
        // missingId is moved to each view's id just before its lookup, so a failed lookup leaves
        // it naming that view; a layout without R.id.cancel, for example, stops with missingId =
        // R.id.cancel.
        val affirm = ViewBindings.findChildViewById<TextView>(view, R.id.affirm)
        if (affirm != null) {
            missingId = R.id.affirm_bottom_region
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.affirm_bottom_region) != null) {
                // The layout root must be a RelativeLayout, otherwise this cast throws
                // ClassCastException instead of the missing-view error.
                val root = view as RelativeLayout
                missingId = R.id.bottom_region
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.bottom_region) != null) {
                    missingId = R.id.cancel
                    val cancel = ViewBindings.findChildViewById<TextView>(view, R.id.cancel)
                    if (cancel != null) {
                        missingId = R.id.divider
                        if (ViewBindings.findChildViewById<View>(view, R.id.divider) != null) {
                            missingId = R.id.hint_content
                            val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
                            if (hintContent != null) {
                                missingId = R.id.title
                                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                                if (title != null) {
                                    // The two region containers are only checked for presence and
                                    // are not kept in the binding.
                                    binding = DialogBinding(root, affirm, root, cancel, hintContent, title)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onClick(view: View?) {
        // A null view or any id not listed here is ignored.
        when (view?.id) {
            R.id.cancel -> {
                dismiss()
            }

            R.id.bottom_layout -> {
                dismiss()
            }

            R.id.affirm -> {
                // The listener receives the tapped view before the dialog closes.
                listener?.onMenuClick(view)
                dismiss()
            }
        }
    }

    var showing: Boolean = false

    /**
     * 展示确认对话框
     * @param manager FragmentManager
     */
    fun showAffirmDialog(manager: FragmentManager) {
        // Calls made while showing is true are ignored; the flag clears only in onDismiss, so the
        // dialog can be shown again after it closes.
        if (!showing) {
            super.show(manager, "AFFIRM_DIALOG_FRAGMENT")
            showing = true
        }
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }
}

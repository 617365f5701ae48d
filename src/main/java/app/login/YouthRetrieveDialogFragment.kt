/*
 * Dialog whose only action is a back button that dismisses it. onCreateView checks that six views
 * exist in the layout but keeps only the back button in the binding. onViewCreated attaches the
 * click listener. onClick dismisses when allowClick permits. showPortrait shows the dialog only
 * while isShowing is false, and onDismiss resets the flag.
 */
package app.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.databinding.PhotoPagerBinding
import com.telratia.koalas.R

class YouthRetrieveDialogFragment : ThrottledDialogFragment(), View.OnClickListener {

    var binding: PhotoPagerBinding? = null

    var isShowing = false

    override fun getTheme(): Int {
        return R.style.mask_dialog_youth
    }

    override fun onClick(view: View?) {
        // allowClick filters taps before the back button can dismiss the dialog.
        if (!allowClick()) return
        when (view?.id) {
            R.id.go_back -> {
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applies the dialog animation style to the window. No key listener is set here.
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_youth_retrieve, viewGroup, false)
        // Each step moves missingId to the next required view, so a missing view is reported by
        // its resource name. Only go_back is kept.
        var missingId = R.id.condition
        if (ViewBindings.findChildViewById<TextView>(view, R.id.condition) != null) {
            missingId = R.id.go_back
            val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (goBack != null) {
                missingId = R.id.pattern
                if (ViewBindings.findChildViewById<TextView>(view, R.id.pattern) != null) {
                    missingId = R.id.remind
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.remind) != null) {
                        missingId = R.id.s_youth_content
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.s_youth_content) != null) {
                            missingId = R.id.small_title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.small_title) != null) {
                                val layout = view as LinearLayout
                                // go_back becomes secondaryView, which is the view onViewCreated
                                // wires to onClick.
                                binding = PhotoPagerBinding(layout, goBack, 4)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Clearing the flag on every dismissal lets showPortrait show this dialog again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.secondaryView?.setOnClickListener(this)
    }

    /**
     * The tag PORTRAIT_FRAGMENT is the same one YouthModeDialogFragment uses. isShowing blocks
     * repeat calls until the dialog is dismissed.
     */
    fun showPortrait(fragmentManager: FragmentManager) {
        if (!isShowing) {
            show(fragmentManager, "PORTRAIT_FRAGMENT")
            isShowing = true
        }
    }
}

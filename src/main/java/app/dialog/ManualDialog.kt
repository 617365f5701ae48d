/*
 * Shows a text in a dialog that uses the mask_dialog_transparent theme and the
 * anim_top_dialog_fragment window animation. A caller sets the text with setManual and then calls
 * showManual. The text survives recreation through the instance state bundle and is copied into
 * the TextView in onViewCreated. The showing flag, set by showManual and cleared in onDismiss,
 * keeps a second show from stacking.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import android.content.DialogInterface
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import app.databinding.PhotoPagerBinding

class ManualDialog : DialogFragment() {

    private var showing: Boolean = false
    private var binding: PhotoPagerBinding? = null
    private var manual: String? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog_transparent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null saved value leaves the field as it is.
        savedInstanceState?.getString("manual")?.let { manual = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("manual", manual)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_top_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.manual_dialog_layout, container, false)
        val root = view as RelativeLayout
        val manualView = ViewBindings.findChildViewById<TextView>(view, R.id.manual)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.manual)}")
        binding = PhotoPagerBinding(root, manualView, 6)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if secondaryView is not a TextView; a null binding or view just skips
        // setting the text.
        val manualText = (binding?.secondaryView as TextView?)
        manualText?.text = manual
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    fun showManual(manager: FragmentManager) {
        if (showing) return
        super.show(manager, "MANUAL_DIALOG_FRAGMENT")
        showing = true
    }

    /**
     * Must be called before the view is created, since onViewCreated reads the field only once.
     */
    fun setManual(manual: String) {
        this.manual = manual
    }
}

/*
 * Shows a one-button hint using the mask_dialog theme. A caller sets hintText and then calls
 * showHint; the fragment framework later runs onCreateView and onViewCreated to inflate the
 * layout, wrap it in a binding and copy the text in. Taps on the root, the bottom region or the
 * affirm button all close it. The showing flag, set by showHint and cleared in onDismiss, stops a
 * second show while one is up.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import app.databinding.RowTripleBinding

class HintDialog : DialogFragment(), View.OnClickListener {

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.hint_layout, R.id.bottom_region -> dismiss()
            R.id.hint_affirm -> dismiss()
        }
    }

    /**
     * Read only once, in onViewCreated, so it must be set before the view is created; null keeps
     * the layout's own text.
     */
    var hintText: String? = null
    private var showing: Boolean = false
    private var binding: RowTripleBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hint_dialog_layout, container, false)
        // Each required child is looked up, and a missing one throws with its resource name
        // instead of failing later on a null view.
        val bottomLayout = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bottom_region)}")

        val hintAffirm = ViewBindings.findChildViewById<TextView>(view, R.id.hint_affirm)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_affirm)}")

        val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_content)}")

        val rootView = view as RelativeLayout

        // Only checks that the title view exists; the result is not kept.
        ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(coil.base.R.id.title)}")

        binding = RowTripleBinding(rootView, bottomLayout, hintAffirm, hintContent, rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.rootLayout?.setOnClickListener(this)
        binding?.secondaryLayout?.setOnClickListener(this)
        binding?.titleView?.setOnClickListener(this)
        hintText?.let { text -> binding?.subtitleView?.text = text }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    fun showHint(manager: FragmentManager) {
        // Ignores a second call made before the dialog is dismissed, so duplicates are not
        // stacked.
        if (showing) return
        super.show(manager, "HINT_DIALOG_TAG")
        showing = true
    }
}

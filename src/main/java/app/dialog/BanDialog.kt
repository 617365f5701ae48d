/*
 * Shows a masked hint dialog whose text comes from hintText and which closes when tapped.
 * onCreateView inflates the layout and checks its required children before building the binding.
 * onViewCreated then wires the clicks and fills in the text. The showing flag, set by showDialog
 * and cleared in onDismiss, keeps one instance from being shown twice.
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
import app.databinding.RowTripleBinding
import com.telratia.koalas.R

class BanDialog() : DialogFragment(), View.OnClickListener {

    /**
     * Read only in onViewCreated, so it must be set before the dialog's view is created; null
     * leaves whatever text the layout already holds.
     */
    var hintText : String? = null

    private var showing = false
    private var binding: RowTripleBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            // Both ids close the dialog at once; clicks on any other view are ignored.
            R.id.bottom_layout, R.id.hint_ok -> {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ban_dialog_layout, container, false)
        val layout = view as RelativeLayout
        // Id of the first required view that could not be found
        var missingId = R.id.bottom_region
        val bottomRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region)
        if (bottomRegion != null) {
            missingId = R.id.hint_content
            val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
            if (hintContent != null) {
                missingId = R.id.hint_ok
                val hintOk = ViewBindings.findChildViewById<TextView>(view, R.id.hint_ok)
                if (hintOk != null) {
                    missingId = coil.base.R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                        binding = RowTripleBinding(layout, layout, bottomRegion, hintContent, hintOk, 0)
                        return layout
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; missingId then names the first absent
        // view, so a layout lacking hint_ok reports hint_ok even though bottom_region and
        // hint_content exist.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.secondaryLayout?.setOnClickListener(this)
        binding?.tertiaryLayout?.setOnClickListener(this)
        binding?.subtitleView?.setOnClickListener(this)
        hintText?.let {
            binding?.titleView?.text = it
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Guards against adding the fragment twice: two quick calls before dismissal show it only
        // once.
        if (! showing) {
            super.show(manager, "BAN_DIALOG_TAG")
            showing = true
        }
    }


}

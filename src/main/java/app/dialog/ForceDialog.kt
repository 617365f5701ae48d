/*
 * Shows a masked hint dialog whose confirm tap goes to login through the listener instead of
 * closing the dialog. onCreateView checks the layout's required children before building the
 * binding. onViewCreated wires the clicks and fills in hintText. The showing flag, set by
 * showDialog and cleared in onDismiss, prevents a second show.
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
import app.chat.socket.HomeFragment
import app.databinding.RowTripleBinding
import app.listener.ForceDialogListener
import com.telratia.koalas.R

class ForceDialog() : DialogFragment(), View.OnClickListener {

    var hintText: String? = null

    /**
     * Must be a HomeFragment by the time a click arrives, because onClick casts it; if it is null,
     * clicks do nothing.
     */
    var listener: ForceDialogListener? = null

    private var binding: RowTripleBinding? = null
    private var showing = false

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            // These clicks never call dismiss, so the dialog stays open while showLogin runs.
            R.id.bottom_layout, R.id.hint_ok -> {
                listener?.let {
                    (it as HomeFragment).showLogin()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.force_dialog_layout, container, false)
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
                        binding = RowTripleBinding(layout, layout, bottomRegion, hintContent, hintOk, 1)
                        return layout
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId names the first absent view in the checked
        // order bottom_region, hint_content, hint_ok, title.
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
        // A null hintText leaves the layout's default text.
        hintText?.let {
            binding?.titleView?.text = it
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Ignores repeat calls until onDismiss clears the flag.
        if (! showing) {
            super.show(manager, "FORCE_DIALOG_TAG")
            showing = true
        }
    }


}

/*
 * Reuses the location hint layout. onViewCreated swaps in the storage title and fills the body
 * from message, falling back to the string resource. Cancel and bottom_layout only close the
 * dialog. Open builds an intent for this app's details page in the system settings, starts it and
 * then closes. showDialog sets the showing flag and onDismiss clears it, so repeated calls while
 * the dialog is up add nothing.
 */
package app.dialog

import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.databinding.TripleCounterBinding
import com.telratia.koalas.R

/**
 * The media counterpart of LocationHintDialog: tells the user that access to the photos is off
 * and offers to open this app's page in the system settings. The media permission holders keep
 * one as their options dialog.
 */
class StorageHintDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set before the dialog is shown; null keeps R.string.media_explain.
     */
    private var message: String? = null
    private var showing: Boolean = false
    private var binding: TripleCounterBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both ids close the dialog without any side effect.
            R.id.hint_cancel,
            R.id.bottom_layout -> dismiss()

            R.id.hint_open -> {
                // Opens this app's page in the system settings
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context?.packageName, null)).apply {
                    // NEW_TASK lets the settings page start from a context that is not an
                    // Activity.
                    addFlags(FLAG_ACTIVITY_NEW_TASK)
                }
                // If the fragment is detached, context is null and no activity starts. The dismiss
                // below still runs.
                context?.startActivity(intent)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is the location dialog's layout. The title is replaced in onViewCreated.
        val view = inflater.inflate(R.layout.location_hint_dialog_layout, container, false)
        val root = view as RelativeLayout
        // Each required view is looked up in turn. The first one missing throws with its resource
        // name.
        val bottomRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bottom_region)}")
        val cancel = ViewBindings.findChildViewById<TextView>(view, R.id.hint_cancel) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_cancel)}")
        val content = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_content)}")
        val open = ViewBindings.findChildViewById<TextView>(view, R.id.hint_open) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_open)}")
        binding = TripleCounterBinding(root, root, bottomRegion, cancel, content, open, 2)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.layoutA?.setOnClickListener(this)
        binding?.layoutC?.setOnClickListener(this)
        binding?.textA?.setOnClickListener(this)
        binding?.textC?.setOnClickListener(this)
        // The title is not in the binding, so it is found by id. A missing title is skipped
        // instead of throwing.
        view.findViewById<TextView>(R.id.title)?.setText(R.string.storage_hint_title)
        // message is read only here. A setMessage call after the view exists takes effect only
        // when the view is rebuilt.
        binding?.textB?.text = message ?: getString(R.string.media_explain)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    /**
     * Must be called before the dialog is shown to change the body text.
     */
    fun setMessage(message: String) {
        this.message = message
    }

    /**
     * Ignored while the dialog is already showing.
     */
    fun showDialog(manager: FragmentManager) {
        // The flag stays true until onDismiss clears it.
        if (showing) return
        super.show(manager, "STORAGE_HINT_DIALOG")
        showing = true
    }

    /**
     * Same as showDialog. "Once" comes only from the showing guard.
     */
    fun showOnce(manager: FragmentManager) = showDialog(manager)
}

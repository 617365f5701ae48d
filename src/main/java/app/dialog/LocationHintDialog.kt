/*
 * Shows a location hint that can send the user to this app's details page in system settings. show
 * stores the tag, which is also saved to and restored from the instance state bundle, and
 * onViewCreated uses it to pick the message. onCreateView inflates the layout, checks its required
 * children and builds the binding, after which click handling is wired. The showing flag, set in
 * show and cleared in onDismiss, blocks repeat shows.
 */
package app.dialog

import android.app.Dialog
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
import com.telratia.koalas.R
import app.databinding.TripleCounterBinding

class LocationHintDialog : DialogFragment(), View.OnClickListener {

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.hint_cancel,
            R.id.bottom_layout -> dismiss()

            R.id.hint_open -> {
                // Opens this app's page in the system settings
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context?.packageName, null)).apply {
                    addFlags(FLAG_ACTIVITY_NEW_TASK)
                }
                // With no attached context nothing is started, but the dialog still closes.
                context?.startActivity(intent)
                dismiss()
            }
        }
    }

    /**
     * The default matches no branch in onViewCreated, so without a tag from show the layout's own
     * text stays.
     */
    private var tag: String? = "HINT_LOCATION_TAG"
    private var showing: Boolean = false
    private var binding: TripleCounterBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current value is passed as the fallback, so a bundle without the key keeps the
        // default.
        savedInstanceState?.let { tag = it.getString("hint_location_tag", tag) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("hint_location_tag", tag)
    }

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_alpha_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_hint_dialog_layout, container, false)
        val binding = view as RelativeLayout

        val layoutB = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bottom_region)}")
        val layoutC = ViewBindings.findChildViewById<TextView>(view, R.id.hint_cancel) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_cancel)}")
        val textA = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_content)}")
        val textB = ViewBindings.findChildViewById<TextView>(view, R.id.hint_open) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_open)}")
        // Only checks that the title view exists; the result is not kept.
        ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(coil.base.R.id.title)}")

        this.binding = TripleCounterBinding(binding, binding, layoutB, layoutC, textA, textB, 1)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.layoutA?.setOnClickListener(this)
        binding?.layoutC?.setOnClickListener(this)
        binding?.textA?.setOnClickListener(this)
        binding?.textC?.setOnClickListener(this)

        // Example: a tag of "HINT_PUBLISH_TAG" shows location_hint_publish, while the recommend,
        // talk and nearby tags share the default string. A null tag matches nothing.
        when (tag) {
            "HINT_FIND_TAG" -> binding?.textB?.text = resources.getString(R.string.location_hint_address)
            "HINT_COMMENT_TAG" -> binding?.textB?.text = resources.getString(R.string.location_hint_comment)
            "HINT_PUBLISH_TAG" -> binding?.textB?.text = resources.getString(R.string.location_hint_publish)
            "HINT_RECOMMEND_TAG", "HINT_TALK_TAG", "HINT_NEARBY_TAG" -> binding?.textB?.text = resources.getString(R.string.location_hint_default)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (showing) return
        super.show(manager, tag)
        // This is set after super.show but still before onViewCreated runs, since show commits its
        // transaction to run later. This value is what onSaveInstanceState writes.
        this.tag = tag
        showing = true
    }
}

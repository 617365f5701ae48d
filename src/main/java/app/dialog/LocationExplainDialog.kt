/*
 * Shows a location explanation whose message depends on the tag the dialog was shown with. show
 * records the tag and sets the showing flag. onCreateView inflates the layout and checks its
 * required children, then onViewCreated wires click handling and picks one of three strings by
 * tag. Every handled click just dismisses, and onDismiss clears the flag so the dialog can be
 * shown again.
 */
package app.dialog

import android.app.Dialog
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
import app.databinding.TripleCounterBinding

class LocationExplainDialog : DialogFragment(), View.OnClickListener {

    override fun onClick(view: View?) {
        when (view?.id) {
            // All three ids close the dialog; explain_open does nothing here beyond dismissing.
            R.id.explain_cancel, R.id.bottom_layout -> dismiss()
            R.id.explain_open -> dismiss()
        }
    }

    /**
     * Holds the tag passed to show. It is not saved, so after recreation it is null and
     * onViewCreated falls back to the fragment's own tag.
     */
    private var tag: String? = null
    private var showing: Boolean = false
    private var binding: TripleCounterBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets the dialog window's enter and exit animation from a style resource; a null window
        // or null attributes skip this.
        dialog.window?.attributes?.windowAnimations = R.style.anim_alpha_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_explain_dialog_layout, container, false)
        val binding = view as RelativeLayout
        val bottomRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bottom_region)}")

        val explainCancel = ViewBindings.findChildViewById<TextView>(view, R.id.explain_cancel)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.explain_cancel)}")

        val explainOpen = ViewBindings.findChildViewById<TextView>(view, R.id.explain_open)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.explain_open)}")

        val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_content)}")

        // Only verifies that the title view exists; the found view is discarded.
        ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(coil.base.R.id.title)}")

        this.binding = TripleCounterBinding(binding, binding, bottomRegion, explainCancel, explainOpen, hintContent, 0)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.layoutA?.setOnClickListener(this)
        binding?.layoutC?.setOnClickListener(this)
        binding?.textA?.setOnClickListener(this)
        binding?.textB?.setOnClickListener(this)
        // Example: show(manager, "EXPLAIN_TALK_TAG") selects location_explain_default. A tag
        // outside these six leaves textC with the layout's text.
        when (tag ?: super.getTag()) {
            "EXPLAIN_FIND_TAG" -> {
                binding?.textC?.text = resources.getString(R.string.location_explain_address)
            }

            "EXPLAIN_COMMENT_TAG", "EXPLAIN_PUBLISH_TAG" -> {
                binding?.textC?.text = resources.getString(R.string.location_explain_publish)
            }

            "EXPLAIN_RECOMMEND_TAG", "EXPLAIN_TALK_TAG", "EXPLAIN_NEARBY_TAG" -> {
                binding?.textC?.text = resources.getString(R.string.location_explain_default)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    /**
     * A second call while showing is ignored. The tag is stored after super.show, which still
     * comes before onViewCreated because show commits its transaction to run later.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (showing) return
        super.show(manager, tag)
        this.tag = tag
        showing = true
    }
}

/*
 * Shows a guide dialog over the publish_newbie_guide layout and builds a PanelTripleBinding by
 * hand from its root and title_region views. Clicks on those two views either just dismiss the
 * dialog or forward the click to listener and then dismiss. The shown flag stops showDialog from
 * showing it again until onDismiss resets the flag.
 */
package newbie

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.databinding.PanelTripleBinding
import app.listener.ChatMenuClickListener
import com.telratia.koalas.R

class NewbieGuideDialogFragment : DialogFragment(), View.OnClickListener {

    var listener: ChatMenuClickListener? = null

    var binding: PanelTripleBinding? = null
    /**
     * Set by showDialog and cleared in onDismiss. It keeps repeated showDialog calls from adding
     * the fragment twice.
     */
    var shown = false

    override fun getTheme(): Int {
        return R.style.mask_dialog_newbie
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.publish_newbie_guide, container, false)
        // Every view of the layout must be present; the id of the first missing one is reported
        var missingId = R.id.arrow
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.arrow) != null) {
            missingId = R.id.describe
            if (ViewBindings.findChildViewById<TextView>(view, R.id.describe) != null) {
                // The layout root must be a RelativeLayout; the cast runs only after arrow and
                // describe are found, and throws ClassCastException otherwise.
                val layout = view as RelativeLayout
                missingId = R.id.publish_title_layout
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.publish_title_layout) != null) {
                    missingId = coil.base.R.id.title
                    if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                        missingId = R.id.title_region
                        val titleRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.title_region)
                        if (titleRegion != null) {
                            // The root is passed as both first and second, and titleRegion as
                            // third. onViewCreated therefore puts click listeners on the root and
                            // on the title region.
                            binding = PanelTripleBinding(layout, layout, titleRegion, 0)
                            return layout
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null-safe calls leave the views without listeners if binding was never set.
        binding?.second?.setOnClickListener(this)
        binding?.third?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A click on newbie_layout only dismisses; a click on title_region goes to listener
            // (skipped if null) and then dismisses; clicks on other ids are ignored.
            R.id.newbie_layout -> this.dismiss()
            R.id.title_region -> {
                listener?.onMenuClick(v)
                this.dismiss()
            }
        }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        if (!shown) {
            show(fragmentManager, "PUBLISH_NEWBIE_DIALOG_FRAGMENT")
            // The flag is set right after show, so a second call before the dialog appears is
            // still ignored.
            shown = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the flag here lets the same instance be shown again later.
        shown = false
    }

}

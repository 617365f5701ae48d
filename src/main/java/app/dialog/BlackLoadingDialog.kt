/*
 * Shows a loading dialog with a progress bar and an optional caption. onCreateView confirms the
 * layout's required views before building the binding, and onViewCreated applies titleResId as the
 * caption. showDialog and onDismiss keep a showing flag so the dialog is not added twice.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.databinding.PhotoPagerBinding
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class BlackLoadingDialog : DialogFragment() {

    private var binding: PhotoPagerBinding? = null
    private var showing = false
    /**
     * String resource id for the caption; the default Constants.ZERO leaves the layout's own text.
     * Set it before the view is created, because it is read only in onViewCreated.
     */
    var titleResId = Constants.ZERO

    override fun getTheme(): Int {
        return R.style.theme_mask_dialog_status_bar
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.loading_dialog_layout, container, false)
        val layout = view as ConstraintLayout
        // Id of the first required view that could not be found
        var missingId = R.id.bottom_region
        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region) != null) {
            missingId = R.id.describe
            val describe = ViewBindings.findChildViewById<TextView>(view, R.id.describe)
            if (describe != null) {
                missingId = R.id.progressBar
                if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                    binding = PhotoPagerBinding(layout, describe, 5)
                    return layout
                }
            }
        }
        // Reached only when a lookup failed; missingId holds the first absent id, so a missing
        // progressBar is reported even when bottom_region and describe are present.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (titleResId != Constants.ZERO) {
            (binding?.secondaryView as TextView?)?.setText(titleResId)
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Ignores repeat calls while the dialog is up; onDismiss clears the flag so it can be
        // shown again.
        if (! showing) {
            super.show(manager, "BLACK_LOADING_DIALOG")
            showing = true
        }
    }



}

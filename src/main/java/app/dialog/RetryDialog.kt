/*
 * onCreateView builds the binding by hand and stops at the first missing view with a
 * NullPointerException that names its resource. onViewCreated then wires the clicks and fills in
 * the message. showDialog and onDismiss share the showing flag, so one instance can be shown again
 * once it has been closed.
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
import app.listener.ChatMenuClickListener
import com.telratia.koalas.R

/**
 * LoginFragment's error prompt: shows message (or the layout's own text when none is set) and a
 * retry entry whose click goes back to listener as R.id.retry.
 */
class RetryDialog : DialogFragment(), View.OnClickListener {

    var listener: ChatMenuClickListener? = null

    var message: String? = null

    /**
     * Set by showDialog and cleared in onDismiss, so a second showDialog cannot add it twice.
     */
    private var showing = false
    /**
     * Null until onCreateView runs, so the ?. calls in onViewCreated depend on that order.
     */
    private var binding: RowTripleBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // A click on bottom_layout only closes the dialog. Retry first tells the listener and
            // then closes, so the listener never sees a plain dismiss.
            R.id.bottom_layout -> dismiss()
            R.id.retry -> {
                listener?.onMenuClick(view)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment adds the returned view itself.
        val view = inflater.inflate(R.layout.retry_dialog_layout, container, false)
        val layout = view as RelativeLayout
        // Each lookup below fails in order, so the message names only the first missing id.
        val bottomRegion = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bottom_region))
        val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.hint_content))
        val retry = ViewBindings.findChildViewById<TextView>(view, R.id.retry)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.retry))
        binding = RowTripleBinding(layout, layout, bottomRegion, hintContent, retry, 0)
        return layout
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.secondaryLayout?.setOnClickListener(this)
        binding?.subtitleView?.setOnClickListener(this)
        // message is read only here. It must therefore be set before the view is created, or it
        // will not show until the view is recreated.
        message?.let {
            binding?.titleView?.text = it
        }
    }

    fun showDialog(manager: FragmentManager) {
        if (!showing) {
            // The flag is set right after show. Because show commits its transaction later, this
            // guard is what stops a second call from adding the fragment twice in the meantime.
            super.show(manager, "RETRY_DIALOG_TAG")
            showing = true
        }
    }
}

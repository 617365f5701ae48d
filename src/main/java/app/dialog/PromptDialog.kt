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

/**
 * Shows message in the notice layout of HintDialog; any tap closes it. ResultHandler uses it to
 * report a failed account cancellation.
 */
class PromptDialog : DialogFragment(), View.OnClickListener {

    /**
     * Must be set before the view is created; null keeps the layout's own text.
     */
    var message: String? = null
    private var showing: Boolean = false
    private var binding: RowTripleBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog
    }

    override fun onClick(view: View?) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hint_dialog_layout, container, false)
        val bottomLayout = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.bottom_region)}")
        val hintAffirm = ViewBindings.findChildViewById<TextView>(view, R.id.hint_affirm)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_affirm)}")
        val hintContent = ViewBindings.findChildViewById<TextView>(view, R.id.hint_content)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.hint_content)}")
        val rootView = view as RelativeLayout
        binding = RowTripleBinding(rootView, bottomLayout, hintAffirm, hintContent, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.rootLayout?.setOnClickListener(this)
        binding?.titleView?.setOnClickListener(this)
        message?.let { text -> binding?.subtitleView?.text = text }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    /**
     * Does nothing without a manager or while the dialog is already showing.
     */
    fun showDialog(manager: FragmentManager?) {
        if (manager == null || showing) return
        super.show(manager, "PROMPT_DIALOG_TAG")
        showing = true
    }
}

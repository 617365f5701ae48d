/*
 * Dialog that asks for a four-character password and submits it through the activity-scoped
 * TimesViewModel, passing each result to a ResultHandler built with code 21. The open label is
 * enabled only while the input is exactly four characters long, and the back button clears the
 * field and dismisses. showDialog and onDismiss share a flag that blocks a second show until the
 * first is dismissed. The binding is built by hand in onCreateView before onViewCreated wires the
 * listeners and clears the field.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.chat.ResultHandler
import app.city.TimesViewModel
import app.databinding.SearchRowBinding
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class YouthOpenDialog : ThrottledDialogFragment(), TextWatcher, View.OnClickListener {

    var binding: SearchRowBinding? = null
    /**
     * True from showDialog until onDismiss. While it is true, further showDialog calls do nothing.
     */
    var isPasswordSubmitted = false
    /**
     * Obtained from the activity, so every fragment of that activity asking for TimesViewModel
     * gets this same instance.
     */
    var viewModel: TimesViewModel? = null

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun getTheme(): Int {
        // Supplies the style the dialog is created with.
        return R.style.mask_dialog_youth
    }

    override fun onClick(view: View?) {
        if (!allowClick()) return

        when (view?.id) {
            R.id.go_back -> {
                // The field is cleared before dismissing, so the next show starts empty.
                clearPassword()
                dismiss()
            }

            R.id.open -> {
                // If the binding or the text is null, the chain yields null and toString() turns
                // it into the text "null".
                val pwd = binding?.inputField?.text?.trim().toString()
                // A new ResultHandler is built for each result, taking this dialog and the code
                // 21.
                viewModel?.updatePassword(pwd) { ResultHandler(this, 21)(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[TimesViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sets the window animation on the created dialog. A dialog without a window skips this
        // step.
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching. The required ids are checked one by one in a fixed order.
        val view = inflater.inflate(R.layout.fragment_youth_open, container, false)
        // Binds the required views by hand; the id of the first missing one is reported
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.open
            val open = ViewBindings.findChildViewById<TextView>(view, R.id.open)
            if (open != null) {
                missingId = R.id.password
                val password = ViewBindings.findChildViewById<EditText>(view, R.id.password)
                if (password != null) {
                    missingId = R.id.password_region
                    if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.password_region) != null) {
                        missingId = R.id.s_youth_content
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.s_youth_content) != null) {
                            missingId = R.id.small_title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.small_title) != null) {
                                val root = view as LinearLayout
                                // Only go_back, open and password go into the binding; the other
                                // three views are checked for presence but not kept.
                                binding = SearchRowBinding(root, goBack, open, password)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // For example, if password_region is missing, the exception message names password_region.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Removing the watcher and resetting the flag lets the next showDialog call show the
        // dialog again.
        binding?.inputField?.removeTextChangedListener(this)
        isPasswordSubmitted = false
    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Enabled only at exactly four characters: three or five leave it disabled, and a null
        // sequence compares false.
        binding?.labelText?.isEnabled = sequence?.length == 4
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.iconView?.setOnClickListener(this)
        binding?.inputField?.addTextChangedListener(this)
        binding?.labelText?.setOnClickListener(this)
        // Runs after the watcher is attached, so clearing the field fires onTextChanged and leaves
        // the open label disabled.
        clearPassword()
    }

    fun clearPassword() {
        // Setting the text triggers the watcher, which sets the open label's enabled state from
        // the new text's length.
        binding?.inputField?.setText(Constants.NULL_STRING)
    }

    fun showDialog(manager: FragmentManager) {
        if (isPasswordSubmitted) return
        // Shown under the tag PORTRAIT_FRAGMENT. The flag is set only after show has been called.
        super.show(manager, "PORTRAIT_FRAGMENT")
        isPasswordSubmitted = true
    }
}

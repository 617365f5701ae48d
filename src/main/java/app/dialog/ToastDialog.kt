/*
 * Shows a short text message in a dialog window placed at the top or bottom of the screen, and
 * lets touches outside it pass through. The message and gravity are set on the fragment before it
 * is shown and saved with the instance state. They are restored in onCreateDialog, and the message
 * is written into the text view in onViewCreated, once the view exists.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.databinding.LabelRowBinding
import com.telratia.koalas.R

class ToastDialog : DialogFragment() {
    val handler = DialogMessageHandler(this, Looper.getMainLooper(), 5)
    var binding: LabelRowBinding? = null
    /**
     * 1 places the window at the top and 2 at the bottom, each offset by 320; any other value
     * leaves the theme's default placement.
     */
    var gravity = 0
    var message: String? = null
    override fun getTheme(): Int {
        return R.style.toast_dialog_status_bar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message", message)
        outState.putInt("gravity", gravity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        // onCreateDialog runs before onCreateView and onViewCreated, so restoring here lets a
        // recreated dialog show the saved text.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message")
            gravity = savedInstanceState.getInt("gravity", gravity)
        }
        when (gravity) {
            1 -> {
                dlg.window?.setGravity(Gravity.TOP)
                dlg.window?.attributes?.y = 320
            }
            2 -> {
                dlg.window?.setGravity(Gravity.BOTTOM)
                dlg.window?.attributes?.y = 320
            }
        }
        // Touches outside the window go to the windows behind it instead of being held by the
        // dialog.
        dlg.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        return dlg
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.toast_dialog_layout, container, false)
        val rootView = view as LinearLayout
        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.toast_text) ?: run {
            val name = view.resources.getResourceName(R.id.toast_text)
            throw NullPointerException("Missing required view with ID: $name")
        }
        binding = LabelRowBinding(rootView, textView, 0)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.textView?.text = message
    }
}

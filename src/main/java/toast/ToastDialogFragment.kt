/*
 * Displays a short text in a non-modal, toast-styled dialog, placed at the top or bottom of the
 * window according to gravity. Set text and gravity before the dialog is created. They are saved
 * in onSaveInstanceState and read back in onCreateDialog, so a recreated fragment keeps them.
 * onViewCreated then copies text into the bound TextView.
 */
package toast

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
import app.dialog.DialogMessageHandler
import com.telratia.koalas.R

class ToastDialogFragment : DialogFragment() {

    val handler = DialogMessageHandler(this, Looper.getMainLooper(), 10)
    var binding: LabelRowBinding? = null
    var text: String? = null
    // 1 places the toast at the top, 2 at the bottom, any other value keeps the default position
    var gravity = 0

    override fun getTheme(): Int {
        return R.style.toast_dialog_status_bar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("text", text)
        outState.putInt("gravity", gravity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (savedInstanceState != null) {
            text = savedInstanceState.getString("text")
            // If the key is missing, the current gravity value is kept.
            gravity = savedInstanceState.getInt("gravity", gravity)
        }
        when (gravity) {
            1 -> {
                dialog.window?.setGravity(Gravity.TOP)
                dialog.window?.attributes?.apply {
                    // With TOP gravity, y is measured from the top edge, so the toast sits 360
                    // pixels below it; in the BOTTOM case it sits 360 pixels above the bottom.
                    y = 360
                }
            }
            2 -> {
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.window?.attributes?.apply {
                    y = 360
                }
            }
            else -> {}
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it. The
        // assignment replaces the flags already in the attributes rather than adding to them.
        dialog.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.toast_dialog_layout, container, false)
        val layout = view as LinearLayout
        val toastTextId = R.id.toast_text
        // The layout must have a TextView with id toast_text, or NullPointerException is thrown
        // naming the id.
        val toastText = ViewBindings.findChildViewById<TextView>(view, toastTextId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(toastTextId))
        binding = LabelRowBinding(layout, toastText, 1)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null text leaves the TextView empty.
        binding?.textView?.text = text
    }

}

/*
 * Shows a chat item menu as a dialog fragment. onCreateView inflates the layout, checks that each
 * required child exists and builds the binding. onViewCreated sends clicks on two bound panels to
 * onClick, which either just closes the dialog or passes the view to the listener and then closes
 * it. The showing flag is set by showDialog and cleared in onDismiss, so a repeat call cannot add
 * the fragment again while one is shown.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import app.databinding.PanelTripleBinding
import app.listener.ChatMenuClickListener
import com.telratia.koalas.R

class TabChatItemDialog : DialogFragment(),
    View.OnClickListener {
    var binding: PanelTripleBinding? = null
    var listener: ChatMenuClickListener? = null
    /**
     * True from showDialog until onDismiss. show only commits a transaction that runs later, so
     * checking this flag stops two quick calls from adding two dialogs.
     */
    var showing = false
    override fun getTheme(): Int {
        return R.style.theme_mask_dialog_status_bar
    }

    override fun onClick(
        view: View?
    ) {
        when (view?.id) {
            R.id.bottom_layout -> {
                dismiss()
            }
            R.id.delete_chat_record -> {
                // The listener runs before dismiss, so it receives the view while the dialog is
                // still attached.
                listener?.onMenuClick(view)
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.tab_chat_item_dialog_layout, container, false)
        val rootView = view as RelativeLayout
        // id of the first required child that is missing
        var missingId = R.id.bottom_region
        // Each successful lookup moves missingId on to the next id to check, so on failure it
        // names the first absent view; for example, if hint_content is missing, the exception
        // reports hint_content.
        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bottom_region) != null) {
            missingId = R.id.delete_chat_record
            val deleteLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.delete_chat_record)
            if (deleteLayout != null) {
                missingId = R.id.hint_content
                if (ViewBindings.findChildViewById<TextView>(view, R.id.hint_content) != null) {
                    missingId = R.id.hint_content_detail
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.hint_content_detail) != null) {
                        missingId = coil.base.R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                            binding = PanelTripleBinding(rootView, rootView, deleteLayout, 1)
                            return rootView
                        }
                    }
                }
            }
        }
        val name = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $name")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.let {
            it.secondaryPanel?.setOnClickListener(this)
        }
        binding?.let {
            it.footerPanel?.setOnClickListener(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    fun showDialog(manager: FragmentManager) {
        if (!showing) {
            super.show(manager, "TAB_CHAT_ITEM_DIALOG_FRAGMENT")
            showing = true
        }
    }
}

/*
 * Shows a dialog where the user types an invite code and verifies it. onCreateView builds the
 * binding by hand, checking each required view in turn and throwing with the name of the first one
 * absent. A text watcher enables the verify button only at exactly six characters; verify parses
 * the trimmed text to Int and runs VerifyTeamCodeJob in the activity-scoped view model's scope. A
 * result other than null or 3 goes to the listener as an InviteCodeBean and closes the dialog, and
 * the watcher is removed on dismiss.
 */
package register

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
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.bean.register.InviteCodeBean
import app.base.ThrottledDialogFragment
import app.databinding.SearchRowBinding
import app.listener.MoreActionListener
import app.member.RegisterPayViewModel
import app.member.VerifyTeamCodeJob
import app.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MemberCodeDialogFragment:ThrottledDialogFragment(),TextWatcher,View.OnClickListener {
    private var binding: SearchRowBinding? = null
    override fun getTheme(): Int {
        return R.style.mask_dialog_youth
    }
    /**
     * fragment 是否已经加载过
     */
    private var shown = false
    private var memberViewModel: RegisterPayViewModel? = null
    var listener:MoreActionListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // scoped to the activity, so the verify job belongs to the activity's view model rather
        // than to this dialog.
        memberViewModel = ViewModelProvider(requireActivity())[RegisterPayViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_member_code,container,false)
        // every required view must exist; the first missing one is reported
        var missingId = R.id.code
        val inputField = ViewBindings.findChildViewById<EditText>(view, R.id.code)
        if (inputField != null) {
            missingId = R.id.go_back
            val iconView = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (iconView != null) {
                missingId = R.id.password_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.password_region) != null) {
                    missingId = R.id.tv_title_name
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                        missingId = R.id.verify
                        val labelText = ViewBindings.findChildViewById<TextView>(view, R.id.verify)
                        if (labelText != null) {
                            missingId = R.id.verify_content
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.verify_content) != null) {
                                // the root is cast to LinearLayout; any other root type would
                                // throw ClassCastException here.
                                val rootRow = view as LinearLayout
                                // the binding holds only the four views this class uses; the other
                                // checks just confirm that the layout is complete.
                                binding = SearchRowBinding(rootRow, inputField, iconView, labelText)
                                return rootRow
                            }
                        }
                    }
                }
            }
        }
        // reached only when a lookup failed; missingId then names that view, since each id is set
        // before its lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // the watcher is attached again in onViewCreated, so removing it here keeps a dismissed
        // dialog from reacting to text changes.
        binding?.inputField?.removeTextChangedListener(this)
        shown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.iconView?.setOnClickListener(this)
        binding?.inputField?.addTextChangedListener(this)
        binding?.labelText?.setOnClickListener(this)
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // counts raw characters, so "12345" leaves verify disabled and "123456" enables it; spaces
        // count as well.
        binding?.labelText?.isEnabled = s!=null && s.length == 6
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onClick(v: View?) {
        if (allowClick()) {
            when (v?.id) {
                R.id.go_back -> dismiss()
                R.id.verify -> {
                    val text = binding?.inputField?.text?.trim()
                    // the number loses leading zeros, for example "001234" becomes 1234.
                    val toInt = text.toString().toInt()
                    memberViewModel?.viewModelScope?.launch(Dispatchers.IO) {
                        VerifyTeamCodeJob(memberViewModel!!,toInt) verify@{ rv ->
                            if (!isAdded) return@verify
                            if (rv.status) {
                                val data = rv.data as Int?
                                if (data == null || data == 3) {
                                    ToastUtils.showInView(requireContext(),binding!!.rootRow,R.string.invite_code_nothing)
                                } else {
                                    // passes the returned value together with the parsed code,
                                    // then closes the dialog.
                                    listener?.onAction(v,InviteCodeBean(data,toInt))
                                    dismiss()
                                }
                            } else {
                                // a failed request leaves the dialog open and shows a data failure
                                // message inside it.
                                ToastUtils.showInView(requireContext(),binding!!.rootRow,R.string.data_fail)
                            }
                        }.execute() }
                }
            }
        }
    }

    /**
     * the flag stops a second show while the dialog is open; onDismiss clears it.
     */
    fun showIfNotShown(manager: FragmentManager) {
        if (!shown) {
            super.show(manager, "PORTRAIT_FRAGMENT")
            shown = true
        }
    }
}

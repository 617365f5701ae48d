/*
 * A dialog that checks an entered password against the one in the stored user profile. On a match
 * it asks the activity-scoped TimesViewModel to set the password to Constants.NULL_STRING, and a
 * ResultHandler built for this dialog receives the result. As its own TextWatcher, the fragment
 * enables verify only while the input holds exactly four characters. Retrieve opens a
 * YouthRetrieveDialogFragment, and back clears the input and dismisses. The showing flag blocks a
 * second show until onDismiss.
 */
package app.login

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.ThrottledDialogFragment
import app.city.TimesViewModel
import app.chat.ResultHandler
import app.databinding.InputRowBinding
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo

class YouthCloseDialogFragment : ThrottledDialogFragment(), TextWatcher, View.OnClickListener {

    /**
     * Created with this fragment and reused for every retrieve tap.
     */
    private val helper: YouthRetrieveDialogFragment = YouthRetrieveDialogFragment()
    /**
     * Null until onCreate. It comes from the activity's ViewModelProvider, so fragments of the
     * same activity share this instance.
     */
    private var viewModel: TimesViewModel? = null
    private var showing: Boolean = false
    private var binding: InputRowBinding? = null

    override fun getTheme(): Int {
        return R.style.mask_dialog_youth
    }

    /**
     * Clicks that allowClick() rejects are ignored, and the rest are dispatched by view id. Ids
     * other than the three below do nothing.
     */
    override fun onClick(v: View?) {
        if (allowClick()) {
            when (v?.id) {
                R.id.go_back -> {
                    clearPassword()
                    this.dismiss()
                }
                R.id.retrieve -> helper.showPortrait(requireSupportFragmentManager())
                R.id.verify -> {
                    val input: Editable? = binding?.input?.getText()
                    // Surrounding whitespace is trimmed before the comparison, so " 1234 " matches
                    // a stored 1234.
                    val password: String = input.toString().trim()
                    val activity: Context = requireContext()
                    val sharedPreferences: SharedPreferences = activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    // The profile is read as JSON stored under USER_KEY in the USER_HELPER
                    // preferences.
                    val result: String? = sharedPreferences.getString("USER_KEY", null)
                    val userProfile: UserVo? = if (result != null) {
                        JsonUtils.fromJson(result, UserVo::class.java) as UserVo?
                    } else {
                        null
                    }
                    // With no stored profile the right side is null, so any input takes the error
                    // branch. The update runs only on an exact match.
                    if (password != userProfile?.password) {
                        ToastUtils.showToast(requireActivity(), R.string.password_error)
                    } else {
                        // The new value is Constants.NULL_STRING, the same value clearPassword
                        // writes into the field.
                        viewModel?.updatePassword(Constants.NULL_STRING) { ResultHandler(this, 15)(it) }
                    }
                }
            }
        }
    }

    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)
        viewModel = ViewModelProvider(requireActivity()).get(TimesViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val attributes: WindowManager.LayoutParams? = dialog.window?.attributes
        attributes?.windowAnimations = R.style.anim_dialog_fragment
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saved: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_youth_close, container, false)
        // Each required view is looked up in turn; the first one missing is reported.
        var missingId: Int = R.id.go_back
        val goBack: ImageView? = ViewBindings.findChildViewById(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.password
            val password: EditText? = ViewBindings.findChildViewById(view, R.id.password)
            if (password != null) {
                missingId = R.id.password_region
                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.password_region) != null) {
                    missingId = R.id.retrieve
                    val retrieve: TextView? = ViewBindings.findChildViewById(view, R.id.retrieve)
                    if (retrieve != null) {
                        missingId = R.id.tv_title_name
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                            missingId = R.id.verify
                            val verify: TextView? = ViewBindings.findChildViewById(view, R.id.verify)
                            if (verify != null) {
                                missingId = R.id.verify_content
                                if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.verify_content) != null) {
                                    // The root must be a LinearLayout, or this cast throws.
                                    // password_region, tv_title_name and verify_content are only
                                    // checked for presence and are not passed to the binding.
                                    val root: LinearLayout = view as LinearLayout
                                    binding = InputRowBinding(root, goBack, password, retrieve, verify, 2)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Pairs with the addTextChangedListener call in onViewCreated, so the watcher is detached
        // each time the dialog closes.
        binding?.input?.removeTextChangedListener(this)
        showing = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text counts as not four characters. For example, "123" disables verify, "1234"
        // enables it, and "12345" disables it again.
        binding?.subtitleText?.isEnabled = s?.length == 4
    }

    override fun afterTextChanged(s: Editable?) {
        return
    }

    override fun onViewCreated(view: View, saved: Bundle?) {
        // The watcher is added before clearPassword runs, so clearing reaches onTextChanged with
        // length 0 and verify starts disabled.
        binding?.avatar?.setOnClickListener(this)
        binding?.titleText?.setOnClickListener(this)
        binding?.input?.addTextChangedListener(this)
        binding?.subtitleText?.setOnClickListener(this)
        clearPassword()
    }

    /**
     * Also called on back before dismissing. While the watcher is attached, clearing the text
     * disables verify through onTextChanged.
     */
    fun clearPassword() {
        binding?.input?.setText(Constants.NULL_STRING)
    }

    /**
     * Only onDismiss clears showing, so calls made while the dialog is up are ignored.
     */
    fun showDialog(manager: FragmentManager) {
        if (!showing) {
            super.show(manager, "PORTRAIT_FRAGMENT")
            showing = true
        }
    }

}

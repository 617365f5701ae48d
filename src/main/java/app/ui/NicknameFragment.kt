/*
 * Screen for editing the user's nickname. It fills the input with the stored nickname, enables the
 * save label after the first edit, and on save reads the stored user and sends the new name
 * through one of two update paths. Users whose nicknameType equals Constants.ONE go through
 * NicknameUpdateTask with NicknameResultCallback; all others go through UpdatePlanNickname with
 * NicknameSaveCallback, which uses loadingState and returnToMainActivity on this fragment. Both
 * requests run on the IO dispatcher in the view model's scope. The binding is built by hand in
 * onCreateView and must exist before onViewCreated wires the listeners.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.databinding.SearchRowBinding
import app.dialog.BlackLoadingDialog
import app.dialog.HintDialog
import app.user.task.AvatarViewModel
import app.user.task.NicknameUpdateTask
import app.user.task.UpdatePlanNickname
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NicknameFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    /**
     * Set in onCreateView only once every required view has been found.
     */
    var binding: SearchRowBinding? = null
    var viewModel: AvatarViewModel? = null

    /**
     * Shown while a save runs; NicknameSaveCallback dismisses it when the result arrives, whether
     * it succeeded or failed.
     */
    val loadingState = BlackLoadingDialog()
    /**
     * Shows the hint when the entered nickname is blank.
     */
    val tipState = HintDialog()

    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onClick(view: View?) {
        // When allowClick() returns false the click is dropped before any branch runs.
        if (!allowClick())  return
        when (view?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.save_data -> {
                // Hides the keyboard before validating. binding!! throws if onCreateView never
                // bound the views.
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding!!.inputField.windowToken, 0)
                // Trimming makes whitespace-only input count as blank, so it falls through to the
                // hint branch.
                val nickname = binding?.inputField?.text.toString().trim()
                if (nickname.isNotBlank()) {
                    loadingState.titleResId = R.string.saving
                    loadingState.showDialog(requireSupportFragmentManager())

                    // The user is held in a Ref so that the callback mutates the same UserVo
                    // object this method read.
                    val userRef = Ref.ObjectRef<UserVo?>()
                    // Reads the user JSON stored under USER_KEY. A missing entry leaves the Ref
                    // empty.
                    val json = requireContext()
                        .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                        .getString("USER_KEY", null)
                    userRef.element = json?.let { JsonUtils.fromJson(it, UserVo::class.java) }

                    val userType = userRef.element?.nicknameType
                    // Chooses the update path from the stored nicknameType. In either branch, a
                    // missing user or id makes id!! throw.
                    if (userType == Constants.ONE) {
                        val resultCallback = NicknameResultCallback(userRef, nickname, this)

                        viewModel?.apply {
                            val id = userRef.element?.id!!
                            val nicknameType = userRef.element!!.nicknameType
                            viewModelScope.launch(
                                Dispatchers.IO) {
                                NicknameUpdateTask(id, nickname, nicknameType, resultCallback)
                            }
                        }
                    } else {
                        val saveCallback = NicknameSaveCallback(
                            userRef = userRef,
                            nickname = nickname,
                            fragment = this
                        )
                        viewModel?.apply {
                            val id = userRef.element?.id!!
                            viewModelScope.launch(
                                Dispatchers.IO) {
                                // Receives the view model as this@apply, because inside launch the
                                // plain receiver is the coroutine scope.
                                UpdatePlanNickname(this@apply, id, nickname, saveCallback)()
                            }
                        }
                    }
                } else {
                    tipState.hintText = getString(R.string.nickname_blank)
                    tipState.showHint(requireSupportFragmentManager())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model is tied to this fragment's lifetime rather
        // than the activity's.
        viewModel = ViewModelProvider(this)[AvatarViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching. The required ids are then checked one by one in a fixed
        // order.
        val view = inflater.inflate(R.layout.fragment_nickname, container, false)
        // Binds the required views by hand; the id of the first missing one is reported
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.nickname
            val nicknameInput = ViewBindings.findChildViewById<EditText>(view, R.id.nickname)
            if (nicknameInput != null) {
                missingId = R.id.publish_title_layout
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.publish_title_layout) != null) {
                    missingId = R.id.save_data
                    val saveData = ViewBindings.findChildViewById<TextView>(view, R.id.save_data)
                    if (saveData != null) {
                        // This last required view comes from coil.base.R. It is checked for
                        // presence but not stored in the binding.
                        missingId = coil.base.R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                            // The cast assumes the layout root is a LinearLayout; any other root
                            // throws ClassCastException.
                            val root = view as LinearLayout
                            binding = SearchRowBinding(root, goBack, nicknameInput, saveData)
                            return root
                        }
                    }
                }
            }
        }
        // For example, if only save_data is absent, missingId is save_data when the loop stops,
        // and its resource name appears in the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the watcher so later edits no longer reach this fragment.
        binding?.inputField?.removeTextChangedListener(this)
    }

    /**
     * Any text change, including one that empties the field, enables and restyles the save label.
     * Nothing here turns it off again.
     */
    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        binding?.labelText?.isClickable = true
        // Passing a null theme loads the drawable without resolving theme attributes.
        binding?.labelText?.background = resources.getDrawable(R.drawable.publish_background, null)
        binding?.labelText?.setTextColor(getColorCompat(R.color.color_press))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the stored user the same way onClick does; a missing entry leaves user null.
        val user = requireContext()
            .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            .getString("USER_KEY", null)?.let {
                JsonUtils.fromJson(it, UserVo::class.java)
            }
        // The stored name is filled in before the watcher is attached, so the initial text does
        // not enable saving.
        binding?.inputField?.text?.append(user?.nickname)
        binding?.inputField?.addTextChangedListener(this)
        binding?.iconView?.setOnClickListener(this)
        binding?.labelText?.setOnClickListener(this)
        // Must come after setOnClickListener, which makes the view clickable itself. Until the
        // first edit, the save label ignores clicks.
        binding?.labelText?.isClickable = false
    }
}

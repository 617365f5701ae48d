/*
 * Lets the user edit their mark text. The view is bound by hand, the input is prefilled from the
 * user JSON kept in the USER_HELPER preferences, and a counter shows characters left out of 30.
 * Saving hides the keyboard, shows loadingDialog and runs updatePlanMarkTask on the IO dispatcher
 * in the AvatarViewModel scope, and MarkSaveCallback then handles the reply. onCreate must create
 * the view model and onCreateView the binding before the click and text handlers use them.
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
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.databinding.InputRowBinding
import app.dialog.BlackLoadingDialog
import app.user.task.AvatarViewModel
import app.user.task.updatePlanMarkTask
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarkEditFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    private var binding: InputRowBinding? = null
    private var viewModel: AvatarViewModel? = null
    /**
     * Public so MarkSaveCallback can dismiss it once the save reply arrives.
     */
    val loadingDialog: BlackLoadingDialog = BlackLoadingDialog()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mark, container, false)
        // id of the first view that could not be found, reported in the exception below
        var missingId = R.id.go_back
        // Each lookup is nested inside the previous one and missingId is advanced before it, so
        // the exception names the first absent view; a layout with go_back but no mark reports
        // R.id.mark.
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.mark
            val mark = ViewBindings.findChildViewById<EditText>(view, R.id.mark)
            if (mark != null) {
                missingId = R.id.publish_title_layout
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.publish_title_layout) != null) {
                    missingId = R.id.save_data
                    val saveData = ViewBindings.findChildViewById<TextView>(view, R.id.save_data)
                    if (saveData != null) {
                        missingId = coil.base.R.id.title
                        // The title view is only checked for presence; it is not passed into the
                        // binding.
                        if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                            missingId = R.id.total_num
                            val totalNum = ViewBindings.findChildViewById<TextView>(view, R.id.total_num)
                            if (totalNum != null) {
                                // The root of fragment_mark must be a LinearLayout, or this cast
                                // throws.
                                val layout = view as LinearLayout
                                binding = InputRowBinding(layout, goBack, mark, saveData, totalNum, 1)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sharedPreferences = requireContext().getSharedPreferences(
            "USER_HELPER",
            Context.MODE_PRIVATE
        )
        // A missing USER_KEY leaves the user null, so the input starts empty through orEmpty.
        val userSharedPreference = sharedPreferences.getString("USER_KEY", null)
        val activityPreference =
            if (userSharedPreference != null)
                JsonUtils.fromJson(userSharedPreference, UserVo::class.java)
            else null
        // The prefill is appended before the watcher is registered, so it does not run
        // onTextChanged. The counter keeps its initial 30 and the title stays unclickable until
        // the user edits.
        binding?.input?.text?.append(activityPreference?.mark.orEmpty())
        binding?.input?.addTextChangedListener(this)
        binding?.avatar?.setOnClickListener(this)
        binding?.titleText?.setOnClickListener(this)
        // Starts disabled; onTextChanged enables it on the first edit.
        binding?.titleText?.isClickable = false
        binding?.subtitleText?.text = "30"
    }

    override fun onClick(v: View?) {
        if (allowClick()) {
            when (v?.id) {
                R.id.save_data -> {
                    loadingDialog.titleResId = R.string.saving
                    loadingDialog.showDialog(requireSupportFragmentManager())
                    val context: Context = requireContext()
                    val imm: InputMethodManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden before the save starts; binding!! throws if the view
                    // was never created.
                    imm.hideSoftInputFromWindow(binding!!.input?.windowToken, 0)
                    /* save mark */
                    val markText = binding?.input?.text.toString().trim()
                    val sharedPreferences = context.getSharedPreferences(
                        "USER_HELPER",
                        Context.MODE_PRIVATE
                    )
                    // Preferences are read again at save time, so the callback gets the user
                    // stored now rather than the one used for the prefill.
                    val userSharedPreference = sharedPreferences.getString("USER_KEY", null)
                    val activityPreference =
                        if (userSharedPreference != null)
                            JsonUtils.fromJson(userSharedPreference, UserVo::class.java)
                        else null
                    viewModel?.let {
                        // viewModelScope belongs to the fragment-scoped AvatarViewModel, so the
                        // task is cancelled when that view model is cleared.
                        it.viewModelScope.launch(
                            Dispatchers.IO) {
                            // The callback receives the same user object and the trimmed text,
                            // which it writes back on success.
                            updatePlanMarkTask(
                                it, activityPreference?.id!!, markText,
                                MarkSaveCallback(activityPreference, markText, this@MarkEditFragment)
                            )
                        }
                    }
                }
                R.id.go_back -> returnToMainActivity()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.input?.removeTextChangedListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its viewModelScope live as long as the
        // fragment does.
        viewModel = ViewModelProvider(this)[AvatarViewModel::class.java]
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Shows the characters left out of 30; after 12 typed characters the counter reads 18.
        val total = 30 - s?.length!!
        binding?.subtitleText?.text = total.toString()

        /* Change style render upon text change */
        binding?.apply {
            // Any change, including deleting everything, enables and restyles the title; nothing
            // here turns it back off.
            titleText?.isClickable = true
            titleText?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.publish_background, null
            )
            titleText?.setTextColor(getColorCompat(R.color.color_press))
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

}

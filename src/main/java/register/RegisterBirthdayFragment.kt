/*
 * Collects a nickname and birthday as one registration step, checks that the user is at least
 * Constants.EIGHTEEN years old, and then pushes RegisterPortraitFragment carrying every collected
 * value. onCreate reads the phone number and gender arguments and clears PORTRAIT_KEY.
 * onCreateView inflates the layout and builds the binding, onViewCreated wires the clicks and
 * prepares the date picker, and onClick acts by view id. The picker is built only in
 * onViewCreated, so the birthday click depends on that having run. Values pass to the next step
 * only through the fields and the bundle handed to the next fragment.
 */
package register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.keyboard.util.KeyboardUtils
import app.base.BaseFragment
import app.dialog.HintDialog
import app.databinding.MultiLayoutBinding
import app.picker.DatePickerDialog
import app.chat.ResultHandler
import app.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RegisterBirthdayFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the views found in onCreateView; onClick reads secondView as the nickname EditText and
     * fourthView as the birthday TextView through casts.
     */
    var binding: MultiLayoutBinding? = null

    /**
     * Read in onCreate and forwarded unchanged, together with gender, in the bundle for
     * RegisterPortraitFragment.
     */
    private var phoneNumber: String? = null

    private var gender: Int? = null

    /**
     * Set only on the next-step click, after trimming, and passed on as KEY_NICK_NAME and
     * KEY_BIRTHDAY.
     */
    private var nickName: String? = null

    private var birthday: String? = null

    private var datePickerDialog: DatePickerDialog? = null

    private var tipDialog: HintDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.tipDialog = HintDialog()
        val sharedPreferences = requireContext().getSharedPreferences(
            "DATA_HELPER",
            Context.MODE_PRIVATE
        )
        // Clears any portrait stored under PORTRAIT_KEY each time this step is created, so one
        // left from an earlier pass is not carried into this one; RegisterResultHandler clears the
        // same key after success.
        sharedPreferences.edit().remove("PORTRAIT_KEY").apply()
        this.phoneNumber = takeStringArgument("KEY_PHONE_NUMBER")
        this.gender = takeIntArgument("KEY_GENDER")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_register_n_b, container, false)
        // Each required view is looked up by id, and a missing one fails at once with a
        // NullPointerException naming the resource, before the binding is built.
        val birthday = ViewBindings.findChildViewById<TextView>(rootView, R.id.birthday)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(R.id.birthday)
                )
            )
        val registerBack = ViewBindings.findChildViewById<ImageView>(rootView, R.id.go_back)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(R.id.go_back)
                )
            )
        val nickName = ViewBindings.findChildViewById<EditText>(rootView, R.id.nick_name)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(R.id.nick_name)
                )
            )
        val registerNextStep = ViewBindings.findChildViewById<TextView>(rootView, R.id.register_next)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(R.id.register_next)
                )
            )
        ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.title_region)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(R.id.title_region)
                )
            )
        // The root must be a RelativeLayout, otherwise the cast throws ClassCastException.
        this.binding = MultiLayoutBinding(
            rootView as RelativeLayout, birthday, registerBack,
            nickName, registerNextStep, 6,
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clicks on these three views all go to onClick, which tells them apart by view id.
        binding?.firstView?.setOnClickListener(this)
        binding?.fourthView?.setOnClickListener(this)
        binding?.thirdView?.setOnClickListener(this)
        val builder = ToastUtils.datePickerBuilder(requireContext()).apply {
            title = "SET BIRTHDAY"
            visibleFields = mutableListOf(0, 1, 2).toIntArray()
            showYear = false
            showMonth = true
            isCancelable = false
            // Latest selectable birthday: exactly Constants.EIGHTEEN years ago
            maxDate = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.YEAR, -Constants.EIGHTEEN)
            }.time.time
            selectedDate = System.currentTimeMillis()
            // Earliest selectable birthday: Constants.ONE_HUNDRED years ago
            minDate = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.YEAR, -Constants.ONE_HUNDRED)
            }.time.time
            displayType = 0
            theme = R.style.BottomSheetDialogTheme
            // The picker reports the chosen date through a ResultHandler bound to this fragment.
            callback = ResultHandler(this@RegisterBirthdayFragment, 24)
            confirmText = "\u786e\u5b9a"
        }
        val pickerContext = builder.context
        // A theme of 0 selects the one-argument constructor; any other value styles the dialog
        // with that theme.
        val dialog = if (builder.theme == 0) {
            DatePickerDialog(pickerContext)
        } else {
            DatePickerDialog(pickerContext, builder.theme)
        }
        ToastUtils.datePickerBuilder(dialog.context)
        // The dialog keeps the builder, which carries the date limits, title and callback set
        // above.
        dialog.builder = builder
        this.datePickerDialog = dialog
    }

    override fun onClick(view: View?) {
        // allowClick comes from BaseFragment; when it returns false, the click is dropped before
        // anything else runs.
        if (!allowClick()) return
        // The keyboard is closed before any action, so it does not stay open over the picker or
        // the next screen.
        KeyboardUtils.closeSoftKeyboard(binding?.secondView as EditText?)
        when (view?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.birthday -> {
                datePickerDialog?.show()
                KeyboardUtils.closeSoftKeyboard(binding?.secondView as EditText?)
            }

            R.id.register_next -> {
                this.nickName =
                    (binding?.secondView as EditText?)?.text?.toString()?.trim()
                // Trimming comes first, so a nickname made only of spaces counts as blank and
                // stops here with a toast.
                if (nickName.isNullOrBlank()) {
                    ToastUtils.showSingleToast(requireActivity(), R.string.nickname_empty)
                    return
                }
                this.birthday =
                    (binding?.fourthView as TextView?)?.text?.toString()?.trim()
                if (birthday.isNullOrBlank()) {
                    ToastUtils.showSingleToast(requireActivity(), R.string.birthday_empty)
                    return
                }

                // The birthday text must have the form yyyy-MM-dd; any other text makes parse
                // throw ParseException.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val birthdayCalendar = Calendar.getInstance().also {
                    it.time = sdf.parse(birthday!!)!!
                }
                val nowCalendar = Calendar.getInstance()
                val diffYear = nowCalendar[Calendar.YEAR] - birthdayCalendar[Calendar.YEAR]
                // less18Year is true when the full age is below Constants.EIGHTEEN. A larger year
                // gap passes at once and a smaller one fails; an equal gap falls back to the month
                // and then the day of month. Example: with an equal year gap and the same month,
                // today on day 10 and a birthday on day 11 give diffDay = 10 - 11 = -1. That is
                // below Constants.ZERO, so the user is under age. On the birthday itself, diffDay
                // is not negative, so the user passes.
                val less18Year = diffYear <= Constants.EIGHTEEN && when {
                    diffYear < Constants.EIGHTEEN -> true
                    else -> {
                        val diffMonth =
                            nowCalendar[Calendar.MONTH] - birthdayCalendar[Calendar.MONTH]
                        diffMonth <= Constants.ZERO && when {
                            diffMonth < Constants.ZERO -> true
                            else -> {
                                val diffDay = nowCalendar[Calendar.DAY_OF_MONTH] -
                                        birthdayCalendar[Calendar.DAY_OF_MONTH]
                                diffDay < Constants.ZERO
                            }
                        }
                    }
                }
                val verifyNoTrue = less18Year
                val verifyTrue = !verifyNoTrue
                // Only a birthday that passes the age check moves on, carrying all four collected
                // values.
                if (verifyTrue) {
                    val fragment = RegisterPortraitFragment()
                    fragment.arguments = bundleOf(
                        "KEY_PHONE_NUMBER" to phoneNumber,
                        "KEY_GENDER" to gender,
                        "KEY_NICK_NAME" to nickName,
                        "KEY_BIRTHDAY" to birthday,
                    )
                    val transaction = requireSupportFragmentManager().beginTransaction()
                    transaction.setCustomAnimations(
                        R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out,
                    )
                    // The next fragment is added over this one rather than replacing it, and the
                    // back-stack entry lets Back pop it and return to this step.
                    transaction.add(R.id.login_container, fragment, "REGISTER_PORTRAIT_FRAGMENT")
                    transaction.addToBackStack("REGISTER_PORTRAIT_FRAGMENT")
                    transaction.commit()
                } else {
                    // An under-age user only sees the warn_age hint; nothing is forwarded.
                    this.tipDialog?.apply {
                        hintText = this@RegisterBirthdayFragment.getString(R.string.warn_age)
                    }?.showHint(requireSupportFragmentManager())
                }
                return
            }
        }
    }
}

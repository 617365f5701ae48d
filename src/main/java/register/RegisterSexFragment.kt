/*
 * First registration step: the user picks a gender, and the flow moves on to the birthday step.
 * onCreate reads the phone number from the arguments, and onCreateView binds the boy, girl and
 * back views. onViewCreated attaches click listeners and reapplies any stored choice. A gender tap
 * informs the view model, stores and highlights the choice, then pushes RegisterBirthdayFragment
 * carrying the phone number and gender.
 */
package register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import app.base.BaseFragment
import app.databinding.MediaItemBinding
import app.member.UserViewModel
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class RegisterSexFragment : BaseFragment(), View.OnClickListener {

    /**页面控件*/
    private var binding: MediaItemBinding? = null

    /**用户活动数据*/
    private var viewModel: UserViewModel? = null

    /**手机号*/
    private var phoneNumber: String? = null

    /**性别*/
    private var gender: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phoneNumber = takeStringArgument("KEY_PHONE_NUMBER")
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    /**
     * Uses the same manual binding as the portrait step: missingId names the first required child
     * that is absent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_register_sex, container, false)
        var missingId = R.id.boy
        val boy = ViewBindings.findChildViewById<LinearLayout>(view, R.id.boy)
        if (boy != null) {
            missingId = R.id.girl
            val girl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.girl)
            if (girl != null) {
                missingId = R.id.go_back
                val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
                if (goBack != null) {
                    val root = view as LinearLayout
                    // 8 selects the layout variant of the shared binding
                    binding = MediaItemBinding(root, boy, girl, goBack, 8)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.detailView?.setOnClickListener(this)
        binding?.imageView?.setOnClickListener(this)
        binding?.contentView?.setOnClickListener(this)
        // gender is null on first creation, so nothing is highlighted. If the view is recreated
        // while the fragment keeps its fields, the earlier choice is shown again.
        selectGender(gender)
    }

    override fun onClick(v: View?) {
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.boy -> {
                viewModel?.initGenderStatus(Constants.BOY)
                // gender must be set before goToNameStep, because that call bundles it into the
                // next fragment's arguments.
                gender = Constants.BOY
                selectGender(gender)
                goToNameStep()
            }
            R.id.girl -> {
                viewModel?.initGenderStatus(Constants.GIRL)
                gender = Constants.GIRL
                selectGender(gender)
                goToNameStep()
            }
        }
    }

    /**
     * Any non-null value other than BOY highlights the girl layout; null leaves both layouts
     * untouched.
     */
    private fun selectGender(gender: Int?) {
        if (gender == null) return
        val boyLayout = binding?.imageView as? LinearLayout
        val girlLayout = binding?.contentView as? LinearLayout
        if (gender == Constants.BOY) {
            boyLayout?.isSelected = true
            girlLayout?.isSelected = false
        } else {
            boyLayout?.isSelected = false
            girlLayout?.isSelected = true
        }
    }

    private fun goToNameStep() {
        // The next step opened here is RegisterBirthdayFragment.
        val fragment = RegisterBirthdayFragment().apply {
            arguments = bundleOf("KEY_PHONE_NUMBER" to phoneNumber, "KEY_GENDER" to gender)
        }
        // add keeps this fragment underneath, and the back stack entry lets back return to the
        // gender choice with the reverse slide animations.
        requireSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
            .add(R.id.login_container, fragment, "REGISTER_N_B_FRAGMENT")
            .addToBackStack("REGISTER_N_B_FRAGMENT")
            .commit()
    }
}

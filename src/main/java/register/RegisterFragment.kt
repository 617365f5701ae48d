/*
 * Runs the paid last step of member registration. It takes phone, gender, nick name, birthday and
 * portrait from fragment arguments, shows the member price, and lets the user verify an invite
 * code and choose a pay way. It then either starts a payment or registers the user. Prices come
 * from a PayAnchorVo stored as JSON in MEMBER_PAY_HELPER, with a built-in fallback. Payment goes
 * through the activity-scoped RegisterPayViewModel; registration goes through UserViewModel and
 * ends by saving user preferences and adding HomeFragment.
 */
package register

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.chat.ResultHandler
import app.chat.socket.HomeFragment
import app.chat.socket.LiveDataObserver
import app.databinding.FragmentMemberBinding
import app.dialog.BlackLoadingDialog
import app.listener.MoreActionListener
import app.listener.PayTypeListener
import app.member.RegisterPayViewModel
import app.member.UserViewModel
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.api.user.param.CUserParam
import com.telratia.koalas.bean.medium.RegisterMVo
import com.telratia.koalas.bean.register.InviteCodeBean
import com.telratia.koalas.bean.register.PayAnchorVo
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs
import java.math.BigDecimal
import kotlin.collections.emptyList

class RegisterFragment : BaseFragment(),
    View.OnClickListener,
    MoreActionListener,
    PayTypeListener
{

    var binding: FragmentMemberBinding? = null;

    var payViewModel: RegisterPayViewModel? = null;

    var registerViewModel: UserViewModel? = null;

    // Checked by the join button together with payStatus; when true, join skips payment and
    // registers directly.
    var paying: Boolean = false;

    var phoneNumber: String? = null;

    var gender: Int? = null;

    var nickName: String? = null;

    var birthday: String? = null;

    var portrait: RegisterMVo? = null;

    // Set only when an invite code verifies with status 2, and then sent with the payment request.
    var inviteCode: Int? = null;

    // Pay way chosen in PayWayDialogFragment; 2 sends join through queryPay, and any other value
    // sends it through registerPay.
    var payType = 2;

    // Becomes 1 when a verified invite code has status 1, which lets join register without paying.
    var payStatus = Constants.ZERO;

    // These dialogs are created once per fragment and reused; onViewCreated sets this fragment as
    // their listener.
    val memberCodeDialog: MemberCodeDialogFragment = MemberCodeDialogFragment();

    val loading: BlackLoadingDialog = BlackLoadingDialog();

    val payWayDialog: PayWayDialogFragment = PayWayDialogFragment();

    override fun onClick(v: View?) {
        if (!allowClick()) {
            return;
        }
        when (v?.id) {
            R.id.go_back -> {
                returnToMainActivity();
            }
            R.id.code -> {
                memberCodeDialog.showIfNotShown(requireSupportFragmentManager())
            }
            R.id.join -> {
                // Worked case: after a status-1 invite code, payStatus is 1, so the tap goes
                // straight to submitRegister. Otherwise the loading dialog is shown and a payment
                // starts with the phone number and any verified invite code.
                if ((payStatus == 1) || paying) {
                    submitRegister();
                } else {
                    loading.showDialog(requireSupportFragmentManager());
                    if (payType == 2) {
                        // phoneNumber!! throws if the phone number argument was absent. Both
                        // payment callbacks act only on failure: a NETWORK_FAIL code gives the
                        // network toast, any other failure gives the retry toast, and the loading
                        // dialog is dismissed in every case.
                        payViewModel?.queryPay(requireActivity(), RegisterPayParam(
                            phoneNumber!!,
                            inviteCode,
                        )) { rv ->
                            if (!rv.status) {
                                if (rv.code == Constants.NETWORK_FAIL) {
                                    ToastUtils.showErrorToast(requireActivity(), R.string.network_fail);
                                } else {
                                    ToastUtils.showErrorToast(requireActivity(),
                                        R.string.pay_fail_retry);
                                }
                            }
                            loading.dismiss();
                        }
                    } else {
                        payViewModel?.registerPay(requireActivity(), RegisterPayParam(
                            phoneNumber!!,
                            inviteCode,
                        )) { rv ->
                            if (!rv.status) {
                                if (rv.code == Constants.NETWORK_FAIL) {
                                    ToastUtils.showErrorToast(requireActivity(), R.string.network_fail);
                                } else {
                                    ToastUtils.showErrorToast(requireActivity(),
                                        R.string.pay_fail_retry);
                                }
                            }
                            loading.dismiss();
                        }
                    }
                }
            }
            R.id.pay_way -> {
                payWayDialog.selectedWay = payType
                payWayDialog.showOnce(requireSupportFragmentManager())
            }
        }
    }

    override fun onPayWaySelected(v: View, type: Int) {
        payType = type;
        // Only types 1 and 2 update the note text; any other type still changes payType and so
        // sends join to registerPay.
        if (type == 1) {
            (binding?.note as TextView?)?.text = getString(R.string.zfb_pay)
        } else if (type == 2) {
            (binding?.note as TextView?)?.text = getString(R.string.wx_pay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        phoneNumber = takeStringArgument("KEY_PHONE_NUMBER");
        gender = takeIntArgument("KEY_GENDER");
        nickName = takeStringArgument("KEY_NICK_NAME");
        birthday = takeStringArgument("KEY_BIRTHDAY");
        // portrait may stay null, since submitRegister reads it only through safe calls.
        // phoneNumber, nickName, birthday and gender are dereferenced with !! there and must be
        // set.
        portrait = takeParcelableArgument("KEY_PORTRAIT", RegisterMVo::class.java) as RegisterMVo?;
        val preferences = requireContext().getSharedPreferences("MEMBER_PAY_HELPER",
            Context.MODE_PRIVATE);
        // Sets KEY_MEMBER to true each time this fragment is created; apply writes it
        // asynchronously.
        preferences.edit().putBoolean("KEY_MEMBER", true).apply();
        // The payment view model is scoped to the activity, so its state is shared with that
        // activity's other fragments and outlives this one. The user view model is scoped to this
        // fragment.
        payViewModel = ViewModelProvider(requireActivity()).get(RegisterPayViewModel::class.java)
        registerViewModel = ViewModelProvider(this).get(UserViewModel::class.java);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMemberBinding.inflate(inflater, container);
        return binding!!.root;
    }

    // Handles results from MemberCodeDialogFragment; only the verify view is acted on, and the
    // code's status selects the price shown.
    override fun onAction(view: View?, data: Any?) {
        val bean = data as InviteCodeBean;
        if (!allowClick()) {
            return;
        }
        if (view?.id == R.id.verify) {
            binding?.name?.text = bean.code.toString();
            val preferences = requireContext().getSharedPreferences("MEMBER_PAY_HELPER",
                Context.MODE_PRIVATE);
            val rechargeStr = preferences.getString("KEY_RECHARGE", null);
            // Uses the PayAnchorVo JSON saved under KEY_RECHARGE, or builds one from fixed
            // constants when nothing is stored; onViewCreated does the same lookup.
            val recharge: PayAnchorVo = if (rechargeStr != null) {
                JsonUtils.fromJson(rechargeStr, PayAnchorVo::class.java) as PayAnchorVo;
            } else {
                PayAnchorVo(
                    Constants.ONE,
                    false,
                    BigDecimal(Constants.FIFTY),
                    BigDecimal(Constants.FORTY),
                    BigDecimal(Constants.ONE_HUNDRED),
                    emptyList(),
                );
            }
            // Status 1 shows a zero price and sets payStatus. Status 2 shows inviteAmount and
            // keeps the code for the payment request. Any other status shows the regular
            // registerAmount.
            if (bean.status == 1) {
                (binding?.group as TextView?)?.text =
                    getString(
                        R.string.member_sale_price,
                        Constants.ZERO.toString(),
                    )
                payStatus = bean.status;
            } else if (bean.status == 2) {
                (binding?.group as TextView?)?.text =
                    getString(
                        R.string.member_sale_price,
                        recharge.inviteAmount.toString(),
                    )
                inviteCode = bean.code;
            } else {
                (binding?.group as TextView?)?.text =
                    getString(
                        R.string.member_sale_price,
                        recharge.registerAmount.toString(),
                    )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val preferences = requireContext().getSharedPreferences("MEMBER_PAY_HELPER",
            Context.MODE_PRIVATE);
        val rechargeStr = preferences.getString("KEY_RECHARGE", null);
        val recharge: PayAnchorVo = if (rechargeStr != null) {
            JsonUtils.fromJson(rechargeStr, PayAnchorVo::class.java) as PayAnchorVo;
        } else {
            PayAnchorVo(
                Constants.ONE,
                false,
                BigDecimal(Constants.FIFTY),
                BigDecimal(Constants.FORTY),
                BigDecimal(Constants.ONE_HUNDRED),
                emptyList(),
            );
        }
        // The cost price is shown struck through beside the register price, and onAction replaces
        // the register price once an invite code is verified.
        binding?.userId?.text =
            getString(
                R.string.cost_price, recharge.costPrice.toString(),
        )
        (binding?.group as TextView?)?.text =
            getString(
                R.string.member_sale_price, recharge.registerAmount.toString(),
        )
        // Assigning flags replaces every existing paint flag with the strike-through flag alone.
        binding?.userId?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        binding?.goBack?.setOnClickListener(this);
        binding?.name?.setOnClickListener(this);
        (binding?.note as TextView?)?.setOnClickListener(this);
        (binding?.join as TextView?)?.setOnClickListener(this);
        memberCodeDialog.listener = this;
        payWayDialog.listener = this;
        // Picks a value from the inclusive range; only a value equal to Constants.ZERO shows the
        // first image, and any other value shows the second.
        val index = IntRange(Constants.ZERO, Constants.ONE).random();
        if (index == Constants.ZERO) {
            (binding?.archives as ImageFilterView?)
                ?.setImageResource(R.mipmap.zhi_zun_bao);
        } else {
            (binding?.archives as ImageFilterView?)
                ?.setImageResource(R.mipmap.zi_xia);
        }
        // Observes the shared payment result LiveData, bound to the view lifecycle so observation
        // ends with the view; the request callbacks in onClick act only on failures.
        payViewModel?.resultLiveData?.observe(viewLifecycleOwner, LiveDataObserver(
            ResultHandler(
                this,
                23,
            )
        ));
    }

    // Sends the collected registration data through UserViewModel while the loading dialog is
    // shown, and dismisses the dialog after either outcome.
    fun submitRegister() {
        loading.showDialog(requireSupportFragmentManager());
        registerViewModel?.registerUser(CUserParam(
            portrait?.freeId,
            phoneNumber!!,
            portrait?.url,
            portrait?.width,
            portrait?.size,
            nickName!!,
            birthday!!,
            gender!!,
        )) { rv ->
            if (rv.status && rv.data != null) {
                // The three gender preferences store the opposite of the registered gender: a user
                // whose gender equals Constants.GIRL gets BOY, and a null or any other gender gets
                // GIRL.
                val g = (rv.data as UserVo).gender;
                UserPrefs.saveSquareGender(requireContext(),
                    if (g == null || g != Constants.GIRL) {
                        Constants.GIRL;
                    } else {
                        Constants.BOY;
                    }
                )
                UserPrefs.saveTalkGender(requireContext(),
                    if (g == null || g != Constants.GIRL) {
                        Constants.GIRL;
                    } else {
                        Constants.BOY;
                    }
                )
                UserPrefs.saveFindGender(requireContext(),
                    if (g == null || g != Constants.GIRL) {
                        Constants.GIRL;
                    } else {
                        Constants.BOY;
                    }
                )
                UserPrefs.normalizeUser(requireActivity(), rv.data as UserVo);
                val preferences = requireActivity().getSharedPreferences("ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE);
                preferences.edit().putBoolean("USER_CODE_KEY", true).apply();
                val registerPreferences = requireContext().getSharedPreferences("DATA_HELPER",
                    Context.MODE_PRIVATE);
                // Removes only PORTRAIT_KEY from DATA_HELPER and leaves the other entries as they
                // are.
                registerPreferences
                    .edit()
                    .remove("PORTRAIT_KEY")
                    .apply();
                // After popToRoot, HomeFragment is added on top of the container's content instead
                // of replacing it, and is pushed on the back stack under the MAIN_FRAGMENT name.
                popToRoot();
                val fragment = HomeFragment();
                val transaction = parentFragmentManager
                    .beginTransaction();
                transaction.add(
                    R.id.main_fragment_container,
                    fragment,
                    "MAIN_FRAGMENT",
                );
                transaction.addToBackStack("MAIN_FRAGMENT");
                transaction.commit();
            } else {
                // Failure uses plain toasts, unlike the error toasts of the payment path.
                // NETWORK_FAIL gives the network message; any other failure, or a success without
                // data, gives the register-failed message.
                if (rv.code == Constants.NETWORK_FAIL) {
                    ToastUtils.showToast(requireActivity(), R.string.network_fail);
                } else {
                    ToastUtils.showToast(requireActivity(), R.string.register_fail);
                }
            }
            loading.dismiss();
        }
    }

}

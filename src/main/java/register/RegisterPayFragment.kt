/*
 * Registration payment screen. It shows an original price and a sale price taken from a cached
 * PayAnchorVo, takes a payment way from PayWayDialogFragment and an invite code from
 * MemberCodeDialogFragment. On join it either starts the chosen payment through the
 * activity-shared RegisterPayViewModel or goes straight to RegisterSexFragment. payWay, status and
 * inviteCode are written by the dialog callbacks and read in onClick, so a way change or discount
 * only applies if it arrives before join is pressed. The phone number comes from the arguments in
 * onCreate and is needed by both the payment request and the next fragment.
 */
package register

import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseFragment
import app.chat.ResultHandler
import app.chat.socket.LiveDataObserver
import app.databinding.FragmentMemberBinding
import app.dialog.BlackLoadingDialog
import app.listener.MoreActionListener
import app.listener.PayTypeListener
import app.member.PreRegisterRunner
import app.member.RegisterPayViewModel
import app.util.JsonMapper
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.bean.register.InviteCodeBean
import com.telratia.koalas.bean.register.PayAnchorVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

class RegisterPayFragment : BaseFragment(), View.OnClickListener,
    MoreActionListener, PayTypeListener {
    var binding: FragmentMemberBinding? = null
    private var viewModel: RegisterPayViewModel? = null
    private val sendCodeDialog = MemberCodeDialogFragment()
    /**
     * Public so PayResultCallback can dismiss it when a result arrives.
     */
    val loadingDialog = BlackLoadingDialog()
    private val payWayDialog = PayWayDialogFragment()
    /**
     * 1 or 2 as reported by the pay-way dialog; starts at 2, the same default as the dialog's
     * selectedWay.
     */
    private var payWay = 2
    /**
     * When true, join skips payment and opens the next fragment directly.
     */
    var paying = false
    private var phoneNumber: String? = null
    private var inviteCode: Int? = null
    /**
     * Set to 1 only by an invite code with status 1; that value makes join skip payment.
     */
    private var status = Constants.ZERO
    /**
     * Stores the way, then updates the note label only for 1 or 2; any other value changes payWay
     * but leaves the label as it was.
     */
    override fun onPayWaySelected(v: View, payWay: Int) {
        this.payWay = payWay
        if (payWay == 1) {
            (binding?.note as TextView?)?.text = getString(R.string.zfb_pay)
        } else if (payWay == 2) {
            (binding?.note as TextView?)?.text = getString(R.string.wx_pay)
        }
    }

    override fun onAction(view: View?, data: Any?) {
        // The cast runs before allowClick, so any data that is not an InviteCodeBean throws even
        // for a throttled click.
        val inviteCodeBean = data as InviteCodeBean
        if (allowClick()) {
            val id = view?.id
            if (id == R.id.verify) {
                binding?.name?.text = inviteCodeBean.code.toString()
                val prefs = requireContext()
                        .getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
                val payStatus = prefs.getString("KEY_RECHARGE", null)
                // Falls back to a built-in PayAnchorVo when nothing is cached under KEY_RECHARGE,
                // so a price can always be shown.
                val vo: PayAnchorVo = if (payStatus != null) {
                    JsonMapper.fromJson(payStatus, PayAnchorVo::class.java) as PayAnchorVo
                } else {
                    PayAnchorVo(Constants.ONE, false, BigDecimal(Constants.FIFTY), BigDecimal(Constants.FORTY),
                            BigDecimal(Constants.ONE_HUNDRED), emptyList())
                }
                // Status 1 shows a price of ZERO and frees the user from paying. Status 2 shows
                // inviteAmount and keeps the code for RegisterPayParam. Any other status shows the
                // normal registerAmount and changes neither field.
                if (inviteCodeBean.status == 1) {
                    (binding?.group as TextView?)?.text = getString(R.string.member_sale_price, Constants.ZERO.toString())
                    status = inviteCodeBean.status.toInt()
                } else if (inviteCodeBean.status == 2) {
                    (binding?.group as TextView?)?.text = getString(R.string.member_sale_price, vo.inviteAmount.toString())
                    inviteCode = inviteCodeBean.code
                } else {
                    (binding?.group as TextView?)?.text = getString(R.string.member_sale_price, vo.registerAmount.toString())
                }
            }
        }
    }

    override fun onClick(view: View?) {
        if (allowClick()) {
            when (view?.id) {
                R.id.pay_way -> {
                    payWayDialog.selectedWay = payWay
                    payWayDialog.showOnce(requireSupportFragmentManager())
                }
                R.id.go_back -> returnToMainActivity()
                // Payment is skipped when the invite code made registration free or when paying
                // was already set.
                R.id.join ->                     //在免支付的情况直接前往相应界面
                    if (status == 1 || paying) {
                        showRegisterSex()
                    } else {
                        // The loading dialog is shown before the request, and for way 1
                        // PayResultCallback dismisses it when the result comes back.
                        loadingDialog.showDialog(requireSupportFragmentManager())
                        if (payWay == 2) { //微信
                            // phoneNumber!! throws if the fragment was created without a
                            // KEY_PHONE_NUMBER argument.
                            viewModel?.queryPay(requireActivity(), RegisterPayParam(phoneNumber!!, inviteCode),
                                    PayFailCallback(this))
                        } else {  //支付宝
                            viewModel?.registerPay(requireActivity(), RegisterPayParam(phoneNumber!!, inviteCode),
                                    PayResultCallback(this))
                        }
                    }
                R.id.code -> sendCodeDialog.showIfNotShown(requireSupportFragmentManager())
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; onClick and showRegisterSex both rely on it.
        phoneNumber = takeStringArgument("KEY_PHONE_NUMBER")
        val prefs = requireContext()
                .getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("KEY_MEMBER", true).apply()
        // Scoped to the activity, so other fragments of the same activity get the same
        // RegisterPayViewModel and its LiveData.
        viewModel = ViewModelProvider(requireActivity()).get(RegisterPayViewModel::class.java) //与父activity共享registerViewModel
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?) = FragmentMemberBinding.inflate(inflater, container).apply {
        // Kept in a field because the dialog callbacks update its views after creation.
        binding = this
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //修改付费信息
        val prefs = requireContext()
                .getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
        val payStatus = prefs.getString("KEY_RECHARGE", null)
        // Same cache lookup and fallback as in onAction, so both show prices from the same source.
        val vo: PayAnchorVo = if (payStatus != null) {
            JsonMapper.fromJson(payStatus, PayAnchorVo::class.java) as PayAnchorVo
        } else {
            PayAnchorVo(Constants.ONE, false, BigDecimal(Constants.FIFTY), BigDecimal(Constants.FORTY),
                    BigDecimal(Constants.ONE_HUNDRED), emptyList())
        }
        binding?.userId?.text = getString(R.string.cost_price, vo.costPrice.toString())
        (binding?.group as TextView?)?.text = getString(R.string.member_sale_price, vo.registerAmount.toString())
        // Assigning the flag replaces the paint's existing flags rather than adding to them.
        binding?.userId?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
        //设置点击监听
        binding?.goBack?.setOnClickListener(this)
        binding?.name?.setOnClickListener(this)
        binding?.note?.setOnClickListener(this)
        binding?.join?.setOnClickListener(this)
        // Both dialogs report back to this fragment, through onAction and onPayWaySelected.
        sendCodeDialog.listener = this
        payWayDialog.listener = this
        //设置图片
        val random = (Constants.ZERO..Constants.ONE).random()
        if (random == Constants.ZERO) {
            (binding?.archives as ImageFilterView?)?.setImageResource(R.mipmap.zhi_zun_bao)
        } else {
            (binding?.archives as ImageFilterView?)?.setImageResource(R.mipmap.zi_xia)
        }
        //加载观察者
        viewModel?.resultLiveData?.observe(viewLifecycleOwner, LiveDataObserver(ResultHandler(this, 22)))
        //预注册支付(如果需要)
        viewModel?.run {
            val helper = getApplication<Application>().getSharedPreferences("STATUS_HELPER", Context.MODE_PRIVATE)
            // Defaults to true, so the pre-register request runs on the first visit and then only
            // if the flag is set back to true.
            val needPreRequest = helper.getBoolean("PRE_PAY_KEY", true)
            if (needPreRequest) {
                // The flag is cleared before the runner starts, so a failed or interrupted
                // pre-register run is not retried on a later visit.
                helper.edit().putBoolean("PRE_PAY_KEY", false).apply()
            }
            if (needPreRequest) {
                // Runs on the IO dispatcher in the view model's scope, so it outlives this
                // fragment's view.
                viewModelScope.launch(Dispatchers.IO) {
                    PreRegisterRunner(this@run).run()
                }
            }
        }
    }

    /**
     * Passes the phone number on and adds the next fragment over this one in login_container. The
     * back stack entry lets back return here with this fragment's state kept.
     */
    fun showRegisterSex() {
        val sexFragment = RegisterSexFragment()
        sexFragment.arguments = bundleOf("KEY_PHONE_NUMBER" to phoneNumber)
        val transaction = requireSupportFragmentManager().beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
        transaction.add(R.id.login_container, sexFragment, "REGISTER_SEX_FRAGMENT")
        transaction.addToBackStack("REGISTER_SEX_FRAGMENT")
        transaction.commit()
    }
}

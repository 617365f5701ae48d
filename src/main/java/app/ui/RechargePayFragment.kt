/*
 * VIP recharge screen. onCreate marks a WeChat result as a VIP payment, takes the activity-scoped
 * VipViewModel and builds the adapter with this fragment as its row listener. onViewCreated shows
 * the stored VIP, observes vipTypes and payResult, and starts loading the types on Dispatchers.IO.
 * Paying depends on two pieces of state set beforehand: selectedType from a row tap and payWay
 * from PayWayDialogFragment through onPayWaySelected. join shows payTracker and then launches the
 * matching payment in the view model's scope, passing result handlers that point back to this
 * fragment.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.socket.LiveDataObserver
import app.databinding.FragmentRechargePayBinding
import app.dialog.BlackLoadingDialog
import app.feed2.RechargeAdapter
import app.listener.ItemClickListener2
import app.listener.PayTypeListener
import app.user.task.LoadRechargeTypes
import app.user.task.LoadRechargeTypesCoroutine
import app.user.task.VipPayCoroutine
import app.user.task.VipPayLauncher
import app.user.task.VipViewModel
import app.util.ToastUtils
import app.util.TimeFormatter
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.mine.UserVipVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import register.PayWayDialogFragment
import java.util.Date

/**
 * VIP recharge (tag MINE_PAY_FRAGMENT, opened from Mine, Find and AddFriend): shows the current
 * VIP, lists the recharge types and pays the selected one by WeChat (VipPayLauncher) or Alipay
 * (VipPayCoroutine). A paid result arrives on VipViewModel.payResult.
 */
class RechargePayFragment : BaseFragment(), View.OnClickListener, ItemClickListener2,
    PayTypeListener {

    /**
     * Null until onCreateView; all uses go through ?..
     */
    var binding: FragmentRechargePayBinding? = null
    /**
     * Activity-scoped, so MainActivity and this fragment share payResult.
     */
    var viewModel: VipViewModel? = null
    /**
     * Built in onCreate, so it keeps its rows when the view is recreated.
     */
    var rechargeAdapter: RechargeAdapter? = null
    /**
     * Null until a row is tapped, and join does nothing while it is null.
     */
    var selectedType: RechargeTypeVo? = null

    /**
     * Shown while an order is made; RequestResultHandler and PaymentResultHandler dismiss it.
     */
    val payTracker = BlackLoadingDialog()
    /**
     * One instance is reused: its listener is set in onViewCreated, and selectedWay is set before
     * each show.
     */
    private val payWayDialog = PayWayDialogFragment()

    /**
     * 2 is WeChat and 1 is Alipay, as in PayWayDialogFragment.
     */
    private var payWay = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A WeChat result now belongs to the VIP recharge, not to the registration fee, so
        // WXPayEntryActivity takes its VIP branch.
        requireContext().getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
            .edit().putBoolean("KEY_MEMBER", false).apply()
        // Shared with MainActivity, which posts the WeChat result into payResult.
        viewModel = ViewModelProvider(requireActivity())[VipViewModel::class.java]
        // The adapter reports row taps to onItemClick.
        rechargeAdapter = RechargeAdapter().also { it.clickListener = this }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recharge_pay, container, false)
        // Tracks the view being looked up, so the exception below names the first one missing.
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.vip_info
            val vipInfo = ViewBindings.findChildViewById<TextView>(view, R.id.vip_info)
            if (vipInfo != null) {
                missingId = R.id.recharge_list
                val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recharge_list)
                if (list != null) {
                    missingId = R.id.notice
                    val notice = ViewBindings.findChildViewById<TextView>(view, R.id.notice)
                    if (notice != null) {
                        missingId = R.id.pay_way
                        val payWayView = ViewBindings.findChildViewById<TextView>(view, R.id.pay_way)
                        if (payWayView != null) {
                            missingId = R.id.join
                            val join = ViewBindings.findChildViewById<TextView>(view, R.id.join)
                            if (join != null) {
                                // Expects a LinearLayout root; any other root fails with a
                                // ClassCastException.
                                binding = FragmentRechargePayBinding(view as LinearLayout, goBack, vipInfo,
                                    list, notice, payWayView, join)
                                return view
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.goBack?.setOnClickListener(this)
        binding?.payWay?.setOnClickListener(this)
        binding?.join?.setOnClickListener(this)
        binding?.rechargeList?.itemAnimator = null
        binding?.rechargeList?.adapter = rechargeAdapter
        // Must be set before the pay-way dialog can report a choice through onPayWaySelected.
        payWayDialog.listener = this
        // With no stored VIP, vipInfo keeps the text it has in the layout.
        ToastUtils.getUserVip(requireContext())?.let { showVipInfo(it) }
        // One callback class serves both observers; 0 marks the types and 1 marks the pay result.
        viewModel?.vipTypes?.observe(viewLifecycleOwner, LiveDataObserver(RechargeTypeCallback(this, 0)))
        viewModel?.payResult?.observe(viewLifecycleOwner, LiveDataObserver(RechargeTypeCallback(this, 1)))
        viewModel?.run {
            // The types are refreshed from the server into the local table, then posted from it.
            viewModelScope.launch(Dispatchers.IO) {
                LoadRechargeTypesCoroutine(this@run)
                LoadRechargeTypes(this@run)()
            }
        }
    }

    /**
     * Shows the VIP level and its expiry; an expired VIP shows as none.
     */
    fun showVipInfo(vip: UserVipVo) {
        // The comparison is strict, so a vipTime equal to now counts as expired and shows
        // vip_none. A later vipTime shows the recharge type and the date formatted as yyyy-MM-dd.
        binding?.vipInfo?.text = if (vip.vipTime.time > Date().time) {
            getString(R.string.vip_info, vip.rechargeType, TimeFormatter.formatDate("yyyy-MM-dd", vip.vipTime))
        } else {
            getString(R.string.vip_none)
        }
    }

    override fun onItemClick(view: View, position: Int, data: Any?) {
        // The adapter has already marked this row as the selected one.
        selectedType = data as RechargeTypeVo?
        binding?.notice?.text = selectedType?.notice
    }

    override fun onPayWaySelected(v: View, payWay: Int) {
        // Stored so the next opening of the pay-way dialog preselects it and join picks the
        // matching branch.
        this.payWay = payWay
        // Only 1 shows the Alipay label; any other value shows WeChat.
        binding?.payWay?.setText(if (payWay == 1) R.string.zfb_pay else R.string.wx_pay)
    }

    override fun onClick(v: View?) {
        if (!allowClick()) return
        when (v?.id) {
            R.id.go_back -> returnToMainActivity()
            R.id.pay_way -> {
                // The dialog opens with the current choice already selected.
                payWayDialog.selectedWay = payWay
                payWayDialog.showOnce(requireSupportFragmentManager())
            }
            R.id.join -> {
                // With no row chosen, join returns before the loading dialog appears.
                val type = selectedType ?: return
                // Taken on the main thread at tap time; requireActivity throws if the fragment is
                // no longer attached.
                val activity = requireActivity()
                // Shown before the launch and not dismissed here; the result handlers dismiss it.
                payTracker.showDialog(requireSupportFragmentManager())
                viewModel?.run {
                    // 2 pays by WeChat through VipPayLauncher; any other value goes to
                    // VipPayCoroutine.
                    if (payWay == 2) {
                        viewModelScope.launch(Dispatchers.IO) {
                            // The launch belongs to the activity-scoped model's scope, not to this
                            // view, so leaving the screen does not cancel it.
                            VipPayLauncher(activity, this@run, type, PaymentResultHandler(this@RechargePayFragment)).launch()
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.IO) {
                            // Unlike the WeChat branch, this path reports through
                            // RequestResultHandler.
                            VipPayCoroutine(this@run, type, activity, RequestResultHandler(this@RechargePayFragment))
                        }
                    }
                }
            }
        }
    }
}

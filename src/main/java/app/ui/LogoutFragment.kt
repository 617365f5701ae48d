/*
 * Logout screen. onCreateView checks the required views and builds a MediaItemBinding.
 * onViewCreated wires the two clickable views and, when a stored VIP record has not yet expired,
 * shows a warning with its remaining time and recharge type. Tapping logout shows the loading
 * dialog and runs LogoutTask on the AvatarViewModel's scope, with a ResultHandler bound to this
 * fragment receiving the result.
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
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.chat.ResultHandler
import app.databinding.MediaItemBinding
import app.dialog.BlackLoadingDialog
import app.user.task.LogoutTask
import app.user.task.AvatarViewModel
import app.util.JsonUtils
import app.util.TimeFormatter
import com.telratia.koalas.R
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutFragment : BaseFragment(), View.OnClickListener {

    //核心ViewModel
    var viewModel: AvatarViewModel? = null

    //视图
    var binding: MediaItemBinding? = null

    //加载弹窗
    val loading = BlackLoadingDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[AvatarViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_logout, container, false)
        //逐个查找必需的子视图，缺失时报告缺失的ID
        var missingId = R.id.go_back
        val goBack = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
        if (goBack != null) {
            missingId = R.id.logout
            val logout = ViewBindings.findChildViewById<TextView>(view, R.id.logout)
            if (logout != null) {
                missingId = R.id.notice
                if (ViewBindings.findChildViewById<TextView>(view, R.id.notice) != null) {
                    missingId = R.id.tv_title_name
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title_name) != null) {
                        missingId = R.id.vip_notice
                        val vipNotice = ViewBindings.findChildViewById<TextView>(view, R.id.vip_notice)
                        if (vipNotice != null) {
                            // The cast assumes the root of fragment_logout is a LinearLayout; any
                            // other root type throws ClassCastException.
                            val root = view as LinearLayout
                            binding = MediaItemBinding(root, goBack, logout, vipNotice, 4)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both taps come back to onClick, which tells them apart by the ids go_back and logout.
        binding?.contentView?.setOnClickListener(this)
        binding?.secondaryView?.setOnClickListener(this)

        val nameHelper =
            requireContext().getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        // No saved VIP JSON gives null, which hides the warning below.
        val vipJson = nameHelper.getString("KEY_VIP", null)
        val vip = vipJson?.let {
            JsonUtils.fromJson(it, UserVipVo::class.java)
        }

        // The note is shown only for a stored VIP record whose vipTime is not before the current
        // time. A record without vipTime throws here.
        if (vip != null && vip.vipTime!!.time >= System.currentTimeMillis()) {
            binding?.tertiaryView?.visibility = View.VISIBLE
            val vipWarn = resources.getString(R.string.logout_vip_warn)
            val expire = TimeFormatter.formatVipRemaining(vip.vipTime)
            // Fills the logout_vip_warn format in order: the remaining time from
            // TimeFormatter.formatVipRemaining first, then rechargeType as text.
            val body = String.format(vipWarn, expire, vip.rechargeType.toString())
            (binding?.tertiaryView as TextView?)?.text = body
        } else {
            binding?.tertiaryView?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Returns early when allowClick() is false, ignoring the tap.
        if (!allowClick()) return
        //判断点击的视图
        when (v?.id) {
            R.id.go_back -> {
                returnToMainActivity()
            }

            R.id.logout -> {
                // The dialog is shown before the user is read and the task is launched.
                loading.titleResId = R.string.committing
                loading.showDialog(requireSupportFragmentManager())

                //初始化用户用户id
                val nameHelper = requireContext().getSharedPreferences(
                    "USER_HELPER",
                    Context.MODE_PRIVATE
                )
                val userJson = nameHelper.getString("USER_KEY", null)
                val user = userJson?.let {
                    JsonUtils.fromJson(it, UserVo::class.java)
                }

                //注销
                viewModel?.run {
                    // A stored user JSON under USER_KEY with a non-null id is required; otherwise
                    // the !! throws.
                    val id = user?.id!!
                    val callback = ResultHandler(this@LogoutFragment, 19)
                    // Launched on Dispatchers.IO within viewModelScope, so it outlives
                    // configuration changes but stops if the ViewModel is cleared.
                    viewModelScope.launch(Dispatchers.IO) {
                        // LogoutTask is constructed and invoked at once with (); its result goes
                        // to the ResultHandler created above.
                        LogoutTask(
                            this@run,
                            id,
                            callback
                        )()
                    }
                }
            }
        }
    }

    // Removes the stored user and koala code after the cancellation was accepted
    fun clearUser() {
        clearUserCode()
    }

    // Drops the signed-in screens, so the login screen added next is the only one
    fun clearSession() {
        popToRoot()
    }
}

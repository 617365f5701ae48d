/*
 * Screen for setting or changing the user's code. onCreateView looks up the views by hand and
 * builds an InputRowBinding. onViewCreated fills the input from the code record stored as JSON
 * under USER_CODE_KEY and wires the listeners. onTextChanged keeps the remaining-character counter
 * and the save control in step with the input. Pressing save checks the one-year limit from that
 * record's updateTime and then the name pattern, shows the loading dialog, and starts AddCodeTask
 * when no record is stored or updateUserCodeTask when one exists, handing the result to
 * AddCodeCallback or EditCodeCallback.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import app.dialog.ToastDialog
import app.user.task.AddCodeTask
import app.user.task.FriendCodeViewModel
import app.user.task.updateUserCodeTask
import app.util.JsonUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserCodeVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EditCodeFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    //核心ViewModel
    var viewModel: FriendCodeViewModel? = null

    //视图
    var binding: InputRowBinding? = null

    //加载弹窗
    val loading = BlackLoadingDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[FriendCodeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_code, container, false)
        //逐个查找必需的子视图，缺失时报告缺失的ID
        var missingId = R.id.code
        val input = ViewBindings.findChildViewById<EditText>(view, R.id.code)
        if (input != null) {
            missingId = R.id.go_back
            val avatar = ViewBindings.findChildViewById<ImageView>(view, R.id.go_back)
            if (avatar != null) {
                missingId = R.id.publish_title_layout
                // publish_title_layout and the title view are only checked for presence; they are
                // not kept in the binding.
                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.publish_title_layout) != null) {
                    missingId = R.id.save_data
                    val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.save_data)
                    if (titleText != null) {
                        missingId = coil.base.R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, coil.base.R.id.title) != null) {
                            missingId = R.id.total_num
                            val subtitleText = ViewBindings.findChildViewById<TextView>(view, R.id.total_num)
                            if (subtitleText != null) {
                                // The cast assumes the root of fragment_code is a LinearLayout;
                                // any other root type throws ClassCastException.
                                val root = view as LinearLayout
                                binding = InputRowBinding(root, input, avatar, titleText, subtitleText)
                                return root
                            }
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
        //获取历史代码
        val sp = requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val preCode = sp.getString("USER_CODE_KEY", null)
        // A missing key gives null and skips parsing, which leads to the default counter of 20.
        val userCode = preCode?.let {
            JsonUtils.fromJson(it, UserCodeVo::class.java)
        }
        if (userCode != null) {
            // The code is appended before addTextChangedListener is called below, so this prefill
            // does not reach onTextChanged and save stays inactive until the user edits.
            binding?.input?.text?.append(userCode.code)
            // Remaining characters out of 20: a stored code of 7 characters shows 13. A record
            // with a null code throws here.
            binding?.subtitleText?.text = (20 - userCode.code!!.length).toString()
        } else {
            binding?.subtitleText?.text = "20"
        }

        binding?.input?.addTextChangedListener(this)
        binding?.avatar?.setOnClickListener(this)
        binding?.titleText?.setOnClickListener(this)
        // This must follow setOnClickListener, because setting a click listener makes a view
        // clickable; it turns save off again until the first text change.
        binding?.titleText?.isClickable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //移除输入监听
        binding?.input?.removeTextChangedListener(this)
    }

    override fun onClick(v: View?) {
        // Returns early when allowClick() is false, ignoring the tap.
        if (!allowClick()) return
        //判断点击的视图
        when (v?.id) {
            R.id.go_back -> {
                returnToMainActivity()
            }

            R.id.save_data -> {
                //失败判断依据 1.一年之内只能修改一次
                val sp =
                    requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                //读取历史数据
                val preCode = sp.getString("USER_CODE_KEY", null)
                val userCode = preCode?.let {
                    JsonUtils.fromJson(it, UserCodeVo::class.java)
                }
                //查看修改时间
                if (userCode != null) {
                    //以更新时间作为日历
                    val calendar = Calendar.getInstance()
                    // A stored record without updateTime throws here.
                    calendar.time = userCode.updateTime!!
                    //设置过期的时间
                    calendar.add(Calendar.YEAR, 1)

                    //过期时间晚于当前时间
                    if (calendar.time.after(Date())) {
                        val activity = requireActivity()
                        //要提示的文本内容
                        val simpleDateFormat =
                            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                        val timeStr = simpleDateFormat.format(calendar.time)
                        val body = getString(R.string.edit_code_time, timeStr)
                        //弹窗设置文本
                        val dialog = ToastDialog()
                        dialog.message = body
                        dialog.gravity = 2
                        dialog.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
                        //显示Toast
                        dialog.show(activity.supportFragmentManager, "TOAST_DIALOG_FRAGMENT")
                        return
                    }
                }

                // The input is trimmed and lowercased before matching, so "  Koala_1 " is checked
                // and saved as "koala_1". The uppercase ranges in the pattern therefore never see
                // an uppercase letter.
                val body = binding?.input?.text.toString().trim().lowercase()
                // One letter, then 2 to 18 letters, digits, hyphens or underscores, then a letter
                // or digit, giving 4 to 20 characters in total. "ab1" fails as too short, "koala-"
                // fails on its last character, and "k_o1" passes.
                val pattern = "^[a-zA-Z]{1}[a-zA-Z0-9-_]{2,18}[a-zA-Z0-9]{1}$"
                //判断用户输入是否符合命名
                val regex = pattern.toRegex()
                if (!regex.matches(body)) {
                    val activity = requireActivity()
                    //要提示的文本内容
                    val condition = getString(R.string.code_edit_condition)
                    //弹窗设置文本
                    val dialog = ToastDialog()
                    dialog.message = condition
                    dialog.gravity = 2
                    dialog.handler.sendEmptyMessageDelayed(Constants.ZERO, 2000L)
                    //显示Toast
                    dialog.show(activity.supportFragmentManager, "TOAST_DIALOG_FRAGMENT")
                    return
                }

                //开始提交
                loading.titleResId = R.string.saving
                loading.showDialog(requireSupportFragmentManager())

                //初始化用户用户id
                val nameHelper = requireContext().getSharedPreferences(
                    "USER_HELPER", Context.MODE_PRIVATE
                )
                // A stored user JSON under USER_KEY with a non-null id is required; otherwise the
                // !! below throws.
                val userJson = nameHelper.getString("USER_KEY", null)
                val user = userJson?.let {
                    JsonUtils.fromJson(it, UserVo::class.java)
                }

                //判断用户是否创建了改名记录
                if (userCode == null) {
                    //新增
                    viewModel?.run {
                        val id = user?.id!!
                        val callback = AddCodeCallback(
                            fragment = this@EditCodeFragment,
                            user = user,
                            code = body
                        )
                        // Runs on Dispatchers.IO inside viewModelScope, so the request continues
                        // through configuration changes and is cancelled when the ViewModel is
                        // cleared.
                        viewModelScope.launch(Dispatchers.IO) {
                            // AddCodeTask is called with the ViewModel as receiver, while
                            // updateUserCodeTask below takes it as a parameter.
                            this@run.AddCodeTask(
                                userId = id,
                                code = body,
                                callback = callback
                            )
                        }
                    }
                } else {
                    //更新现有代码
                    viewModel?.run {
                        val id = user?.id!!
                        val callback = EditCodeCallback(
                            fragment = this@EditCodeFragment,
                            user = user,
                            code = body, codeVo = userCode
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                            updateUserCodeTask(
                                viewModel = this@run,
                                userId = id,
                                code = body,
                                callback = callback
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty because TextWatcher requires all three methods; only onTextChanged does work.
     */
    override fun beforeTextChanged(
        s: CharSequence?, start: Int, count: Int, after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //更新剩余字数
        binding?.subtitleText?.text = (20 - s!!.length).toString()
        // Any edit, including deleting back to empty, enables and restyles save, and nothing here
        // turns it off again. The pattern check on save is what rejects bad input.
        binding?.titleText?.isClickable = true
        binding?.titleText?.background =
            ResourcesCompat.getDrawable(resources, R.drawable.publish_background, null)
        binding?.titleText?.setTextColor(getColorCompat(R.color.color_press))
    }

    override fun afterTextChanged(s: Editable?) {
    }

}

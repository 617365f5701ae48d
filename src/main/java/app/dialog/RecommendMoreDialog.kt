/*
 * Shows the more-actions sheet for a recommended feed item, animated by a MotionLayout. It works
 * like the mini feed dialog: onCreateView builds the binding, and onViewCreated wires clicks and
 * shows layoutB or layoutC by comparing the feed's user id with the stored user. Every close path,
 * including the back key caught through onKey, runs transitionToStart, so onTransitionCompleted
 * dismisses at the start state. Remove and report start the closing animation before passing the
 * view and feedInfo to actionListener, and onDismiss clears showing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.user.UserVo
import app.databinding.MotionRowBinding
import app.listener.MoreActionListener
import app.util.JsonMapper

/**
 *  处理显示推荐界面更多点击按钮后显示的弹窗，对其操作的点击事件处理均由 handleFeed 方法进行回调
 *
 */
class RecommendMoreDialog : DialogFragment(), View.OnClickListener,
    MotionLayout.TransitionListener, DialogInterface.OnKeyListener {


    var actionListener: MoreActionListener? = null
    /**
     * Must be set before remove or report is tapped, because onClick uses !!; its user id also
     * picks the visible row.
     */
    var feedInfo: MiniFeedInfoVo? = null
    var binding: MotionRowBinding? = null
    var showing = false
    /**
     * Built with this fragment, the main looper and the value 3; it receives an empty message 10
     * ms after onViewCreated runs.
     */
    val handler: DialogMessageHandler =
        DialogMessageHandler(this, Looper.getMainLooper(), 3)


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bottom_motion_layout, R.id.more_cancel -> {
                binding?.motionLayoutB?.transitionToStart()
            }
            // Here the closing animation is requested before the listener runs, which is the
            // reverse of the mini feed dialog's order.
            R.id.more_remove -> {
                binding?.motionLayoutB?.transitionToStart()
                actionListener?.onAction(v, feedInfo!!)
            }
            R.id.more_report -> {
                binding?.motionLayoutB?.transitionToStart()
                actionListener?.onAction(v, feedInfo!!)

            }
        }
    }

    /**
     * 重写主题类型
     */
    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }


    /**
     * DialogFragment初始化时回调
     * 初始化dialog，设置监听
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The key listener is attached to the dialog itself when the dialog is created, so onKey
        // sees back presses for as long as the sheet is up.
        dialog.setOnKeyListener(this)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.more_recommend_dialog_layout, container, false)
        val motionLayout = inflate as MotionLayout
        // 记录查找失败的控件 id，用于异常信息
        var missingId = R.id.bottom_region
        // The lookup order is bottom_region, more_cancel, more_remove, more_report, and the first
        // one missing is named in the thrown exception.
        val bottomRegion = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.bottom_region)
        if (bottomRegion != null) {
            missingId = R.id.more_cancel
            val cancel = ViewBindings.findChildViewById<TextView>(inflate, R.id.more_cancel)
            if (cancel != null) {
                missingId = R.id.more_remove
                val remove = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.more_remove)
                if (remove != null) {
                    missingId = R.id.more_report
                    val report = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.more_report)
                    if (report != null) {
                        binding = MotionRowBinding(motionLayout, motionLayout, bottomRegion, cancel, remove, report, 3)
                        return motionLayout
                    }
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    /**
     * Back is consumed so that the sheet closes through the animation and onTransitionCompleted
     * instead of the default cancel. Any other key returns false and keeps its default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            binding?.motionLayoutB?.transitionToStart()
            true
        } else {
            false
        }
    }

    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        start: Int,
        end: Int,
        alpha: Float
    ) {
        // The black backdrop's alpha is progress × 64; for example, 1.0 gives 64 and 0.25 gives
        // 16.
        dialog?.window?.decorView?.setBackgroundColor(Color.argb((alpha * 64f).toInt(), 0, 0, 0))
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, stateId: Int) {
        // Only the start state dismisses, so the closing animation runs fully first.
        if (stateId == R.id.start) {
            dismiss()
        }
    }


    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
    ) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.motionLayoutB?.setOnClickListener(this)
        binding?.motionLayoutB?.setTransitionListener(this)
        binding?.layoutA?.setOnClickListener(this)
        binding?.textView?.setOnClickListener(this)
        binding?.layoutB?.setOnClickListener(this)
        binding?.layoutC?.setOnClickListener(this)

        val sharedPreferences =
            requireContext().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userVoStr = sharedPreferences.getString(
            "USER_KEY", null
        )
        val userVo = if (userVoStr != null) {
            JsonMapper.fromJson(userVoStr, UserVo::class.java)
        } else null

        // A missing feedInfo, user or stored JSON makes that side null, and two nulls count as a
        // match, which shows layoutB.
        if (feedInfo?.user?.id == userVo?.id) {
            binding?.layoutB?.visibility = View.VISIBLE
            binding?.layoutC?.visibility = View.GONE
        } else {
            binding?.layoutB?.visibility = View.GONE
            binding?.layoutC?.visibility = View.VISIBLE
        }
        val msg = Message()
        handler.sendMessageDelayed(msg, 10L)
    }

    fun showRecommendDialog(manager: FragmentManager) {
        // show commits later, so showing is set immediately and a quick second call does nothing
        // until onDismiss resets it.
        if (!showing) {
            show(manager, "MORE_RECOMMEND_DIALOG_FRAGMENT")
            showing = true
        }
    }
}

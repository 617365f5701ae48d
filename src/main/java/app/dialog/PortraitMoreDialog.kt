/*
 * Shows a bottom menu sheet with album and before rows, animated by a MotionLayout, and forwards
 * taps on those rows to actionListener. onCreateView builds a MotionRowBinding, and onViewCreated
 * wires the clicks and the transition listener. Each close path calls transitionToStart,
 * onTransitionCompleted dismisses once the start state is reached, and onDismiss clears showing.
 * Unlike the feed dialogs, it carries no data and sets no row visibility.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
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
import app.databinding.MotionRowBinding
import app.listener.ChatMenuClickListener

class PortraitMoreDialog : DialogFragment(), View.OnClickListener,
    MotionLayout.TransitionListener {

    var actionListener: ChatMenuClickListener? = null

    var binding: MotionRowBinding? = null
    var showing = false
    /**
     * Built with this fragment, the main looper and the value 2; it receives an empty message 10
     * ms after onViewCreated runs.
     */
    val handler: DialogMessageHandler =
        DialogMessageHandler(this, Looper.getMainLooper(), 2)

    /**
     * 重写主题
     */
    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }


    /**
     * Album and before pass only the view to onMenuClick, so the listener must tell them apart by
     * its id. The backdrop and cancel only start the closing animation.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bottom_motion_layout, R.id.more_cancel -> {
                binding?.motionLayoutB?.transitionToStart()
            }
            R.id.album -> {
                actionListener?.onMenuClick(v)
                binding?.motionLayoutB?.transitionToStart()
            }
            R.id.before -> {
                actionListener?.onMenuClick(v)
                binding?.motionLayoutB?.transitionToStart()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.more_portrait_dialog_layout, container, false)
        // 记录查找失败的控件 id，用于异常信息
        var missingId = R.id.album
        // The lookup order is album, before, bottom_region, more_cancel. The root is cast to
        // MotionLayout only after the first two are found, so a missing album is reported before a
        // wrong root type would be.
        val album = ViewBindings.findChildViewById<LinearLayout>(root, R.id.album)
        if (album != null) {
            missingId = R.id.before
            val before = ViewBindings.findChildViewById<LinearLayout>(root, R.id.before)
            if (before != null) {
                val motionLayout = root as MotionLayout
                missingId = R.id.bottom_region
                val bottomRegion = ViewBindings.findChildViewById<LinearLayout>(root, R.id.bottom_region)
                if (bottomRegion != null) {
                    missingId = R.id.more_cancel
                    val cancel = ViewBindings.findChildViewById<TextView>(root, R.id.more_cancel)
                    if (cancel != null) {
                        // The argument order differs from the feed dialogs: album and before come
                        // second and third here, and there is no trailing number.
                        binding = MotionRowBinding(motionLayout, album, before, motionLayout, bottomRegion, cancel)
                        return motionLayout
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        start: Int,
        end: Int,
        alpha: Float
    ) {
        // Progress from 0 to 1 maps to a black backdrop alpha from 0 to 64, truncated; for
        // example, 0.3 gives 19.
        dialog?.window?.decorView?.setBackgroundColor(Color.argb((alpha * 64f).toInt(), 0, 0, 0))
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, stateId: Int) {
        // Dismissal waits for the reverse animation to reach start, and every branch of onClick
        // triggers that animation.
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

    /**
     * There is no owner check here; besides wiring the listeners, the only step is the delayed
     * message to handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.motionLayoutB?.setOnClickListener(this)
        binding?.motionLayoutB?.setTransitionListener(this)
        binding?.layoutC?.setOnClickListener(this)
        binding?.textView?.setOnClickListener(this)
        binding?.layoutA?.setOnClickListener(this)
        binding?.layoutB?.setOnClickListener(this)

        val msg = Message()
        //延迟 10毫秒发送消息
        handler.sendMessageDelayed(msg, 10L)
    }


    fun showPortraitDialog(manager: FragmentManager) {
        //防止被多次点击而调用多次
        if (!showing) {
            show(manager, "MORE_PORTRAIT_DIALOG_FRAGMENT")
            showing = true
        }
    }


}

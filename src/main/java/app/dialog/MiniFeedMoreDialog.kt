/*
 * Shows a bottom action sheet for one mini feed item, animated by a MotionLayout.
 * showMiniFeedDialog shows the fragment and onCreateView builds a MotionRowBinding. onViewCreated
 * wires the clicks and picks the visible row by comparing the feed's author with the user stored
 * in shared preferences. Every way out calls transitionToStart, and only when the animation
 * reaches the start state does onTransitionCompleted dismiss. onDismiss then clears showing so the
 * sheet can be shown again.
 */
package app.dialog

import android.content.Context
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
import com.telratia.koalas.bean.talk.MiniFeedVo
import com.telratia.koalas.bean.user.UserVo
import app.databinding.MotionRowBinding
import app.listener.MoreActionListener
import app.util.JsonMapper

class MiniFeedMoreDialog : DialogFragment(), View.OnClickListener,
    MotionLayout.TransitionListener {

    var actionListener: MoreActionListener? = null
    /**
     * Must be set before remove or report is tapped, because onClick dereferences it with !!; its
     * userId also decides which row onViewCreated shows.
     */
    var feed: MiniFeedVo? = null
    var binding : MotionRowBinding? = null
    var showing = false
    /**
     * Built with this fragment, the main looper and the value 1; it receives an empty message 10
     * ms after onViewCreated runs.
     */
    val handler : DialogMessageHandler = DialogMessageHandler(this, Looper.getMainLooper(), 1)


    /**
     * 重写主题
     */
    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }



    /**
     * The root MotionLayout acts as the backdrop, so a tap outside the sheet closes it like cancel
     * does. Remove and report notify the listener first and then start the closing animation. None
     * of these branches dismisses directly; that happens in onTransitionCompleted.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bottom_motion_layout, R.id.more_cancel -> {
                binding?.motionLayoutB?.transitionToStart()
            }
            R.id.more_remove -> {
                actionListener?.onAction(v, feed!!)
                binding?.motionLayoutB?.transitionToStart()
            }
            R.id.more_report -> {
                actionListener?.onAction(v, feed!!)
                binding?.motionLayoutB?.transitionToStart()
            }
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.more_mini_feed_dialog_layout, container, false)
        val motionLayout = inflate as MotionLayout
        // 记录查找失败的控件 id，用于异常信息
        var missingId = R.id.bottom_region
        // Views are looked up in the order bottom_region, more_cancel, more_remove, more_report.
        // The first one missing ends the chain, and its resource name goes into the exception.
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
                        binding = MotionRowBinding(motionLayout, motionLayout, bottomRegion, cancel, remove, report, 1)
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
     * Here alpha is the transition progress, and the backdrop becomes black with alpha progress ×
     * 64, truncated. For example, 0.5 gives 32 and 1.0 gives 64, and reversing the animation fades
     * it back out.
     */
    override fun onTransitionChange(motionLayout: MotionLayout?, start: Int, end: Int, alpha: Float) {
        dialog?.window?.decorView?.setBackgroundColor(Color.argb((alpha * 64f).toInt(), 0,0,0))
    }

    /**
     * Only the start state dismisses the dialog, so the closing animation finishes before the
     * dialog goes away; reaching any other state leaves it open.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, stateId: Int) {
        if (stateId == R.id.start) {
            dismiss()
        }
    }


    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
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
        } else {
            null
        }
        // If both ids are null, because there is no feed or no stored user, they compare equal and
        // the owner row layoutB is shown; otherwise layoutC is shown.
        if (feed?.userId == userVo?.id) {
            binding?.layoutB?.visibility = View.VISIBLE
            binding?.layoutC?.visibility = View.GONE
        } else {
            binding?.layoutB?.visibility = View.GONE
            binding?.layoutC?.visibility = View.VISIBLE
        }
        val msg = Message()
        handler.sendMessageDelayed(msg, 10L)
    }




    fun showMiniFeedDialog(manager: FragmentManager){
        // show commits its fragment transaction later, so showing is set at once; a second call
        // ignores the request until onDismiss clears the flag.
        if (! showing) {
            show(manager, "MORE_MINI_FEED_DIALOG_FRAGMENT")
            showing = true
        }
    }


}

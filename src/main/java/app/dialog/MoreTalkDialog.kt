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
import app.databinding.MotionRowBinding
import app.listener.MoreActionListener
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.TalkMessageVo
import helper.UserPrefs

/**
 * Bottom-sheet "more" menu for a talk: remove for the user's own talk, report for anyone else's.
 * Like MiniFeedMoreDialog, every close path runs the MotionLayout back to its start state and the
 * dialog is dismissed when that transition completes.
 */
class MoreTalkDialog : DialogFragment(), View.OnClickListener, MotionLayout.TransitionListener {

    var listener: MoreActionListener? = null
    var talkMessage: TalkMessageVo? = null
    var binding: MotionRowBinding? = null
    var showing = false
    val handler: DialogMessageHandler = DialogMessageHandler(this, Looper.getMainLooper(), 4)

    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }

    /**
     * Remove and report hand the talk to the listener before the close animation starts.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bottom_motion_layout, R.id.more_cancel -> {
                binding?.motionLayoutB?.transitionToStart()
            }
            R.id.more_remove, R.id.more_report -> {
                listener?.onAction(v, talkMessage)
                binding?.motionLayoutB?.transitionToStart()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The talk menu has the same rows as the mini-feed menu, so it shares that layout.
        val inflate = inflater.inflate(R.layout.more_mini_feed_dialog_layout, container, false)
        val motionLayout = inflate as MotionLayout
        var missingId = R.id.bottom_region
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
                        binding = MotionRowBinding(motionLayout, motionLayout, bottomRegion, cancel, remove, report, 4)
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
        // Reset so showDialog can show this dialog again.
        showing = false
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, start: Int, end: Int, alpha: Float) {
        // The scrim follows the sheet, from 0 to 64 of 255.
        dialog?.window?.decorView?.setBackgroundColor(Color.argb((alpha * 64f).toInt(), 0, 0, 0))
    }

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
        // layoutB is remove, layoutC is report.
        val user = UserPrefs.getUser(requireContext())
        if (talkMessage?.userId == user?.id) {
            binding?.layoutB?.visibility = View.VISIBLE
            binding?.layoutC?.visibility = View.GONE
        } else {
            binding?.layoutB?.visibility = View.GONE
            binding?.layoutC?.visibility = View.VISIBLE
        }
        // Opens the sheet on the main looper once the view is laid out.
        handler.sendMessageDelayed(Message(), 10L)
    }

    fun showDialog(manager: FragmentManager) {
        if (!showing) {
            show(manager, "MORE_TALK_DIALOG_FRAGMENT")
            showing = true
        }
    }
}

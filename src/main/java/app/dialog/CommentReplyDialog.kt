/*
 * Shows a bottom action sheet for one comment or reply and offers remove or report depending on
 * whether the stored user wrote it. onViewCreated wires the clicks and the transition listener,
 * picks which action row is visible, then has DialogMessageHandler start the opening transition 10
 * ms later. Every close path runs transitionToStart, and onTransitionCompleted dismisses once the
 * motion layout reaches its start state, while onTransitionChange fades the backdrop with the
 * progress. Chosen actions go to the listeners along with position.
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
import app.databinding.MotionRowBinding
import app.listener.CommentActionListener
import app.listener.ReplyActionListener
import app.talk.DiscussFragment
import app.util.JsonMapper
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo

class CommentReplyDialog : DialogFragment(),
    View.OnClickListener,
    MotionLayout.TransitionListener
{
    // Read when the view is created or clicked, so set commentMessage with commentListener, or
    // replyMessage with replyListener, before showing. If both pairs are set, both listeners
    // receive the same click.
    internal var commentListener : CommentActionListener? = null
    internal var commentMessage   : CommentMessageVo? = null
    internal var position         : Int = Constants.ZERO
    internal var replyListener    : ReplyActionListener? = null
    internal var replyMessage     : ReplyCommentVo? = null

    internal var binding: MotionRowBinding? = null
    // Code 0 makes the handler run transitionToEnd on this dialog's motion layout.
    private  val handler: DialogMessageHandler = DialogMessageHandler(this, Looper.getMainLooper(), 0)
    private  var showing: Boolean = false

    override fun getTheme(): Int {
        return R.style.mask_dialog_status_bar
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.comment_report -> {
                // The listener must be a DiscussFragment or the cast throws; the clicked view is
                // passed on so the receiver can tell report from remove.
                commentMessage?.let { message ->
                    commentListener?.let {
                        (it as DiscussFragment).onCommentAction(view, message, position)
                    }
                }
                replyMessage?.let { message ->
                    replyListener?.let {
                        (it as DiscussFragment).onReplyAction(view, message, position)
                    }
                }
                // Closes by animating back to the start state; the actual dismiss happens in
                // onTransitionCompleted.
                binding?.motionLayoutB?.transitionToStart()
            }

            R.id.comment_remove -> {
                commentMessage?.let { message ->
                    commentListener?.let {
                        (it as DiscussFragment).onCommentAction(view, message, position)
                    }
                }
                replyMessage?.let { message ->
                    replyListener?.let {
                        (it as DiscussFragment).onReplyAction(view, message, position)
                    }
                }
                binding?.motionLayoutB?.transitionToStart()
            }

            // Tapping the backdrop or cancel closes the sheet without notifying any listener.
            R.id.bottom_motion_layout -> binding?.motionLayoutB?.transitionToStart()
            R.id.more_cancel          -> binding?.motionLayoutB?.transitionToStart()

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.comment_dialog_layout, container, false)
        val layout = view as MotionLayout
        // Id of the first required view that could not be found
        var missingId = R.id.bottom_region
        val bottomRegion = ViewBindings.findChildViewById<LinearLayout>(view, R.id.bottom_region)
        if (bottomRegion != null) {
            missingId = R.id.comment_remove
            val commentRemove = ViewBindings.findChildViewById<LinearLayout>(view, R.id.comment_remove)
            if (commentRemove != null) {
                missingId = R.id.comment_report
                val commentReport = ViewBindings.findChildViewById<LinearLayout>(view, R.id.comment_report)
                if (commentReport != null) {
                    missingId = R.id.more_cancel
                    val moreCancel = ViewBindings.findChildViewById<TextView>(view, R.id.more_cancel)
                    if (moreCancel != null) {
                        binding = MotionRowBinding(layout, layout, bottomRegion, commentRemove, commentReport, moreCancel)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onTransitionChange(view: MotionLayout, startId: Int, endId: Int, progress: Float) {
        // Backdrop alpha scales with progress up to 64 of 255: at progress 0.5 it is 32, and at 0
        // the backdrop is fully transparent.
        dialog?.window?.decorView?.setBackgroundColor(Color.argb((64 * progress).toInt(), 0, 0, 0))
    }

    override fun onTransitionCompleted(view: MotionLayout, currentId: Int) {
        // Only the start state dismisses, so finishing the opening transition to the end state
        // keeps the dialog up.
        if (currentId == R.id.start) {
            dismiss()
        }
    }

    override fun onTransitionStarted(view: MotionLayout, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(view: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.motionLayoutB?.setOnClickListener(this)
        binding?.motionLayoutB?.setTransitionListener(this)
        binding?.layoutA?.setOnClickListener(this)
        binding?.layoutB?.setOnClickListener(this)
        binding?.layoutC?.setOnClickListener(this)
        binding?.textView?.setOnClickListener(this)

        // Loads the stored user as JSON from private preferences; a missing entry gives a null
        // user.
        with(requireContext()) {
            getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString(
                "USER_KEY", null)?.let {
                JsonMapper.fromJson(it, UserVo::class.java) as UserVo?
            }
        }.let { userVo ->
            commentMessage?.let { message ->
                if (message.commentUser?.id == userVo?.id) {
                    // The author sees layoutB and everyone else sees layoutC. With no stored user
                    // and a commentUser without an id, both ids are null and compare equal, so
                    // layoutB is shown.
                    binding?.layoutB?.visibility = View.VISIBLE
                    binding?.layoutC?.visibility = View.GONE
                }
                else {
                    binding?.layoutB?.visibility = View.GONE
                    binding?.layoutC?.visibility = View.VISIBLE
                }
            }
            // Runs after the comment check, so when both messages are set the reply author test
            // decides which row stays visible.
            replyMessage?.let { message ->
                if (message.replyUser?.id == userVo?.id) {
                    binding?.layoutB?.visibility = View.VISIBLE
                    binding?.layoutC?.visibility = View.GONE
                }
                else {
                    binding?.layoutB?.visibility = View.GONE
                    binding?.layoutC?.visibility = View.VISIBLE
                }
            }
        }
        // Delays the opening transition by 10 ms so it starts after onViewCreated returns; the
        // empty Message carries nothing, because the handler branches on its own code.
        handler.sendMessageDelayed(Message(), 10L)
    }

    fun showDialog(manager: FragmentManager) {
        // Blocks a second show until onDismiss clears the flag.
        if (! showing) {
            super.show(manager, "COMMENT_REPLY_DIALOG_FRAGMENT")
            showing = true
        }
    }

}

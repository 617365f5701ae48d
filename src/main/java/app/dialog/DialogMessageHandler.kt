/*
 * Runs a deferred UI step for the fragment that created it, such as opening a motion sheet or
 * dismissing a toast. The branch is chosen by the code passed to the constructor, not by the
 * incoming Message. One handler therefore performs the same step for every message it receives.
 * The owner must be the type that its code expects, or the cast throws.
 */
package app.dialog

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import app.callback2.RecommendFragment
import app.callback2.SquareNearbyFragment
import app.callback2.TalkFragment
import app.talk.CityFinderFragment
import toast.ToastDialogFragment

class DialogMessageHandler(val owner: Fragment, looper: Looper, val what: Int) : Handler(looper) {

    override fun handleMessage(message: Message) {
        // Any code outside 0 to 9 treats the owner as a ToastDialogFragment.
        when(what) {

            /* CommentReplyDialog */
            0 -> (owner as CommentReplyDialog).binding?.motionLayoutB?.transitionToEnd()

            /* MiniFeedMoreDialog */
            1 -> (owner as MiniFeedMoreDialog).binding?.motionLayoutB?.transitionToEnd()

            /* PortraitMoreDialog */
            2 -> (owner as PortraitMoreDialog).binding?.motionLayoutB?.transitionToEnd()

            /* RecommendMoreDialog */
            3 -> (owner as RecommendMoreDialog).binding?.motionLayoutB?.transitionToEnd()

            /* MoreTalkDialog */
            4 -> (owner as MoreTalkDialog).binding?.motionLayoutB?.transitionToEnd()

            /* ToastDialog */
            5 -> (owner as ToastDialog).dismiss()

            /* CityFinderFragment */
            6 -> (owner as CityFinderFragment).binding?.join?.let {
                it as MotionLayout
                it.transitionToEnd()
            }

            /* SquareNearbyFragment */
            7 -> (owner as SquareNearbyFragment).let {
                // Codes 7 to 9 all hide the overlay first and then animate their motion layout
                // back to its start state.
                it.binding?.overlayView?.visibility = View.GONE
                it.binding?.motionLayout?.transitionToStart()
            }

            /* RecommendFragment */
            8 -> (owner as RecommendFragment).let {
                it.binding?.overlayView?.visibility = View.GONE
                it.binding?.motionLayout?.transitionToStart()
            }

            /* TalkFragment */
            9 -> (owner as TalkFragment).let {
                it.talkBinding?.overlayView?.visibility = View.GONE
                it.talkBinding?.motionLayout?.transitionToStart()
            }

            /* ToastDialogFragment */
            else -> {
                (owner as ToastDialogFragment).dismiss()
            }
        }
    }


}

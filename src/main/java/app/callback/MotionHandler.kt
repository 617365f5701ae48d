/*
 * Drives ChatTabFragment's detailView MotionLayout from messages handled on the given looper. A
 * message whose what equals Constants.ONE runs the transition to the start state, and any other
 * what runs it to the end state.
 */
package app.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.constraintlayout.motion.widget.MotionLayout
import com.telratia.koalas.api.Constants

class MotionHandler(private val controller: ChatTabFragment, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == Constants.ONE) {
            (controller.binding?.detailView as MotionLayout?)?.transitionToStart()
        } else {
            (controller.binding?.detailView as MotionLayout?)?.transitionToEnd()
        }
    }
}

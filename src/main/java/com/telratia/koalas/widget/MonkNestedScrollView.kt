/*
 * Hides the soft keyboard when the scroll view is touched while it is shown, and resets the
 * comment input. Children always get the event first through super; the return value only reports
 * whether the keyboard was up, as seen through dispatchTouchListener cast to DiscussFragment.
 */
package com.telratia.koalas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import app.listener.CropDialog
import app.talk.DiscussFragment
import com.telratia.koalas.R
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout

class MonkNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    var dispatchTouchListener: CropDialog? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        super.dispatchTouchEvent(event)
        // Returns false when this touch hid the keyboard, and true otherwise, including when no
        // listener is set.
        return dispatchTouchListener?.let {
            (it as DiscussFragment).run {
                if ((binding?.toolbar as KeyboardRootLayout?)?.isKeyboardShow == true) {
                    (binding?.toolbar as KeyboardRootLayout?)?.handleOnBackPressed()
                    // Clearing targetComment and restoring the default hint puts the input box
                    // back to its default state.
                    targetComment = null
                    (binding?.body as EditText?)?.let {
                        it.hint = resources.getString(R.string.default_comment_hint)
                    }
                    false
                } else true
            }
        } ?: true
    }

}

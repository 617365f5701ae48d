/*
 * Closes an open attachment panel whenever the chat list is touched, then lets the list handle the
 * touch as usual. The listener set through setOnClickMonkListener is cast to ChatDetailFragment,
 * and its panelShowing flag and binding views are read and reset here.
 */
package com.telratia.koalas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.listener.ClickMonkListener
import com.telratia.koalas.keyboard.widget.KeyboardRootLayout

class ChatRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var clickMonkListener: ClickMonkListener? = null

    override fun onTouchEvent(e: MotionEvent): Boolean {
        clickMonkListener?.apply {
            (this as ChatDetailFragment).apply {
                // This check runs for every touch event, but clearing panelShowing means later
                // events in the same gesture skip this block.
                if (panelShowing) {
                    binding?.attachButton?.isSelected = false
                    (binding?.keyboardRoot as KeyboardRootLayout?)?.handleOnBackPressed()
                    panelShowing = false
                }
            }
        }
        return super.onTouchEvent(e)
    }

    fun setOnClickMonkListener(listener: ClickMonkListener?) {
        clickMonkListener = listener
    }

}

package com.telratia.koalas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import app.listener.CropDialog
import app.talk.DiscussFragment
import com.telratia.koalas.R

class MonkNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    var dispatchTouchListener: CropDialog? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        super.dispatchTouchEvent(event)
        return dispatchTouchListener?.let {
            (it as DiscussFragment).run {
                if (keyboardShown) {
                    binding?.toolbar?.handleOnBackPressed()
                    targetComment = null
                    binding?.body?.let {
                        it.hint = resources.getString(R.string.default_comment_hint)
                    }
                    false
                } else true
            }
        } ?: true
    }

}

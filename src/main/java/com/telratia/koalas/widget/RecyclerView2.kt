/*
 * Stops an enclosing ViewPager2 from taking over vertical drags made inside this list. ACTION_DOWN
 * stores the touch point in startX/startY, and each ACTION_MOVE compares the total travel from
 * that point. The pager is found by walking up the parent chain, and pager input is switched back
 * on when the gesture ends.
 */
package com.telratia.koalas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class RecyclerView2 constructor(context: Context, attrs: AttributeSet?): RecyclerView(context, attrs) {

    private var startX = 0f
    private var startY = 0f

    companion object {
        /**
         * Climbs the view hierarchy recursively and returns the nearest ViewPager2 ancestor, or
         * null once it reaches a parent that has no parent.
         */
        private fun findViewPager(viewParent: ViewParent): ViewPager2? {
            return if (viewParent is ViewPager2) {
                viewParent
            } else if (viewParent.parent != null) {
                findViewPager(viewParent.parent)
            } else {
                null
            }
        }
    }

    override fun dispatchTouchEvent(event:  MotionEvent?): Boolean {
        // 纵向滑动时禁止外层 ViewPager2 滑动，抬起或取消时恢复
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = event.x
                val endY = event.y
                val distanceX = abs(endX - startX)
                val distanceY = abs(endY - startY)
                // Travel is measured from the down point, not from the last move. For example, a
                // drag of 10px sideways and 30px down disables the pager. Once disabled, the pager
                // stays off until up or cancel, even if the drag later turns horizontal.
                if (distanceY > distanceX) {
                    findViewPager(parent)?.let {
                        it.isUserInputEnabled = false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> findViewPager(parent)?.let {
                it.isUserInputEnabled = true
            }
        }
        // Every event still reaches RecyclerView; this override only toggles the pager and never
        // consumes a touch itself.
        return super.dispatchTouchEvent(event)
    }

}

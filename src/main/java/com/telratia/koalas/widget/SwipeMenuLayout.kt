/*
 * A row that scrolls its own content left to reveal a right-hand menu. The companion's
 * openedLayout is shared by every instance: touching or swiping another row closes the row it
 * holds, and close clears it. During a drag the row follows the finger through scrollBy in
 * dispatchTouchEvent. On release, the Scroller animates the rest, driven frame by frame by
 * computeScroll. The content and menu children are looked up on attach, by ids read from the
 * SwipeMenuLayout styleable.
 */
package com.telratia.koalas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.Scroller
import com.telratia.koalas.R
import kotlin.math.abs

class SwipeMenuLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val scroller = Scroller(this.context)
    private val touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
    lateinit var contentView: View
    private val contentViewId: Int
    lateinit var rightMenuView: View
    private val rightMenuViewId: Int

    private var downRawX = 0f
    private var downRawY = 0f
    private var isSwiping = false

    init {
        isClickable = true
        val attributes = context!!.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout)
        // Index 0 is read as the content view id and index 1 as the menu id.
        contentViewId = attributes.getResourceId(0, 0)
        rightMenuViewId = attributes.getResourceId(1, 0)
        attributes.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lateinit views are assigned here, on attach, before any touch can read them.
        rightMenuView = findViewById(rightMenuViewId)
        contentView = findViewById(contentViewId)

    }

    override fun onDetachedFromWindow() {
        // Stops any running animation, releases the shared reference if this row held it, and
        // snaps back to closed, so a reattached row starts closed.
        scroller.abortAnimation()
        if (openedLayout == this) openedLayout = null
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset stays true while the animation runs. Each frame applies its position
        // and invalidates to request the next call.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                openedLayout?.let {
                    if (it != this@SwipeMenuLayout) {
                        it.close()
                    } else {
                        // Touching the row that is already open stops the parent from
                        // intercepting, so the gesture stays with this row.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downRawX
                val dy = ev.rawY - downRawY
                // A mostly vertical move past the touch slop closes any open row and is passed on
                // unchanged, leaving the scroll to the parent.
                if (abs(dy) > abs(dx) && abs(dy) > touchSlop) {
                    openedLayout?.close()
                    return super.dispatchTouchEvent(ev)
                }
                // Once the slop is passed, isSwiping keeps the drag going on later moves, even
                // when a single move is small.
                if (abs(dx) > touchSlop || isSwiping) {
                    isSwiping = true
                    openedLayout?.let {
                        if (it != this@SwipeMenuLayout) {
                            it.close()
                        }
                    }
                    parent.requestDisallowInterceptTouchEvent(true)
                    // A leftward move gives a negative dx; negating it gives a positive scrollX,
                    // which reveals the menu. The down point is reset after each move, so dx is a
                    // per-move delta.
                    scrollBy(-dx.toInt(), 0)
                    if(scrollX <= 0){
                        scrollTo(0, 0)
                    }
                    // The scroll is capped at rightMenuView.right - contentView.right. For
                    // example, content right 1080 and menu right 1320 gives a maximum of 240.
                    if(scrollX > rightMenuView.right - contentView.right){
                        scrollTo(rightMenuView.right - contentView.right, 0)
                    }
                    downRawX = ev.rawX
                    downRawY = ev.rawY
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isSwiping = false
                // On release the row snaps open once past half that range (past 120 in the example
                // above); otherwise it closes.
                if(scrollX > (rightMenuView.right - contentView.right) / 2){
                    openedLayout = this
                    scroller.startScroll(scrollX, 0, rightMenuView.right - contentView.right - scrollX, 0)
                    invalidate()
                }else{
                    close()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun close() {
        openedLayout = null
        // Animates from the current scrollX back to 0 with the Scroller's default duration.
        scroller.startScroll(scrollX, 0, -scrollX, 0)
        invalidate()
    }

    companion object {
        /**
         * Shared by every instance for the whole process; cleared by close and on detach.
         */
        var openedLayout: SwipeMenuLayout? = null
    }
}

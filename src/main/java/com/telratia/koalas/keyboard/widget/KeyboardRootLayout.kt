package com.telratia.koalas.keyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.telratia.koalas.keyboard.util.KeyboardUtils

/**
 * Root of a screen with an input and a KeyboardPanelLayout. It notices the soft keyboard through
 * the window insets on each layout pass, tells its listener, gives the panel the keyboard's height
 * and closes the panel when the keyboard takes its place.
 */
class KeyboardRootLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** Told when the soft keyboard shows or hides, with its height (0 when hidden). */
    interface OnKeyboardStatusListener {
        fun onKeyboardStatus(isKeyboardShow: Boolean, height: Int)
    }

    private var keyboardStatusListener: OnKeyboardStatusListener? = null

    /** True while the soft keyboard is showing. */
    var isKeyboardShow: Boolean = false
        private set

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard() }

    fun setOnKeyboardStatusListener(listener: OnKeyboardStatusListener?) {
        keyboardStatusListener = listener
    }

    /**
     * Closes the keyboard and the panel and releases the input's focus.
     */
    fun handleOnBackPressed() {
        KeyboardUtils.closeSoftKeyboard(findFocus() ?: this)
        findPanel(this)?.closePanel(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    private fun checkKeyboard() {
        val insets = ViewCompat.getRootWindowInsets(this) ?: return
        val shown = insets.isVisible(WindowInsetsCompat.Type.ime())
        val height = if (shown) {
            (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom -
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom).coerceAtLeast(0)
        } else 0
        if (shown == isKeyboardShow) return
        isKeyboardShow = shown
        val panel = findPanel(this)
        if (shown && panel != null) {
            if (height > 0) panel.keyboardHeight = height
            panel.closePanel(false)
        }
        keyboardStatusListener?.onKeyboardStatus(shown, height)
    }

    private fun findPanel(group: ViewGroup): KeyboardPanelLayout? {
        for (i in 0 until group.childCount) {
            val child: View = group.getChildAt(i)
            if (child is KeyboardPanelLayout) return child
            if (child is ViewGroup) findPanel(child)?.let { return it }
        }
        return null
    }
}

/*
 * Base span for the agreement links: it draws the linked text in color_login_protocol with no
 * underline and leaves onClick to subclasses.
 */
package app.dialog

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan

import com.telratia.koalas.R

/**
 * 隐私声明及用户协议
 */
abstract class ProtocolSpan(val context: Context, val style: Int) : ClickableSpan() {
    override fun updateDrawState(paint: TextPaint) {
        // All three branches set the same color with no underline, so every style value draws the
        // same way; both subclasses pass 0.
        when (style) {
            0 -> {
                // The null theme argument resolves the color without applying a theme.
                paint.color = context.resources.getColor(R.color.color_login_protocol, null)
                paint.isUnderlineText = false
            }

            1 -> {
                paint.color = context.resources.getColor(R.color.color_login_protocol, null)
                paint.isUnderlineText = false
            }

            else -> {
                paint.color = context.resources.getColor(R.color.color_login_protocol, null)
                paint.isUnderlineText = false
            }
        }
    }
}

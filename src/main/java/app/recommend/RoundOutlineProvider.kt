/*
 * Clips a view to a rounded rectangle covering its full width and height, using the corner radius
 * given at construction.
 */
package app.recommend

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.telratia.koalas.api.Constants

class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(Constants.ZERO, Constants.ZERO, view!!.width, view.height, radius)
    }
}

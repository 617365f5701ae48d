/*
 * Callback that takes a result wrapper and, only when its status is true, puts its data into the
 * view as a bitmap; otherwise the view is left unchanged.
 */
package app.feed2

import android.graphics.Bitmap
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.telratia.koalas.bean.RV

class ImageBitmapSetter(
    private val view: ImageFilterView,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: kotlin.Any?) {
        val rv = p1 as RV<*>
        if (rv.status) {
            val resource = rv.data as Bitmap?
            view.setImageBitmap(resource)
        }
    }
}

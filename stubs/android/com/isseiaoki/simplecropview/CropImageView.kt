// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview is not served): a small working
// replacement with only the members the app calls. It shows a bitmap, rotates it, and crops the largest
// centred square of the rotated image, which is what the app's square portrait crop needs.
package com.isseiaoki.simplecropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    enum class RotateDegrees(val value: Int) { ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270) }

    private var source: Bitmap? = null

    override fun setImageBitmap(bm: Bitmap?) {
        source = bm
        super.setImageBitmap(bm)
    }

    fun rotateImage(degrees: RotateDegrees) {
        val bm = source ?: return
        val matrix = Matrix().apply { postRotate(degrees.value.toFloat()) }
        setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true))
    }

    /** The centred square of the shown (rotated) image, or null when there is none. */
    val croppedBitmap: Bitmap?
        get() {
            val bm = source ?: return null
            val side = minOf(bm.width, bm.height)
            return Bitmap.createBitmap(bm, (bm.width - side) / 2, (bm.height - side) / 2, side, side)
        }
}

/*
 * Puts the Bitmap from a successful RV result into the holder's avatar binding. Kind 0 fills the
 * large image and any other kind fills the small one. A result whose status is false leaves both
 * images unchanged.
 */
package app.feed2

import android.graphics.Bitmap
import app.databinding.AvatarItemBinding
import com.telratia.koalas.bean.RV

class ImageSetter(private val holder: BindingViewHolder2, private val kind: Int) : (RV<*>) -> Unit {
    override fun invoke(response: RV<*>) {
        when (kind) {
            0 -> {
                if (response.status) {
                    val vb = holder.binding as AvatarItemBinding
                    vb.largeImage.setImageBitmap(response.data as Bitmap)
                }
            }
            else -> {
                if (response.status) {
                    val vb = holder.binding as AvatarItemBinding
                    vb.smallImage.setImageBitmap(response.data as Bitmap)
                }
            }
        }
    }
}

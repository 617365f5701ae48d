/*
 * Receives a bitmap load result and, only when status is true, sets data on the thumbnail's image
 * view; a null data clears it. The holder must be a BindingViewHolder whose binding is a
 * ThumbnailBinding.
 */
package app.chat3

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ThumbnailBinding
import com.telratia.koalas.bean.RV

class ThumbnailBinder(val holder: RecyclerView.ViewHolder) :
    (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val bitmap = rv.data
            val mediaViewHolder = holder as BindingViewHolder
            val thumbnailBinding = mediaViewHolder.binding as ThumbnailBinding
            thumbnailBinding.imageView.setImageBitmap(bitmap as Bitmap?)
        }
    }
}

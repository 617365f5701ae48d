/*
 * Receives a bitmap load result and, only when status is true, sets data on the card's avatar
 * image; a null data clears it. The holder must be a BindingViewHolder whose binding is a
 * CardItemBinding.
 */
package app.chat3

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardItemBinding
import com.telratia.koalas.bean.RV

class PreviewBinder(val holder: RecyclerView.ViewHolder) :
    (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val bitmap = rv.data
            val mediaViewHolder = holder as BindingViewHolder
            val cardBinding = mediaViewHolder.binding as CardItemBinding
            cardBinding.avatarImage.setImageBitmap(bitmap as Bitmap?)
        }
    }
}

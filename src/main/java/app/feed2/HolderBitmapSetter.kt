package app.feed2

import android.graphics.Bitmap
import com.telratia.koalas.bean.RV
import app.databinding.RecommendItemFourBinding
import app.databinding.RecommendItemThreeBinding
import app.databinding.ImageBindingOne
import app.databinding.ImageBindingTwo

class HolderBitmapSetter(
    private val holder: MiniFeedViewHolder,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val rv = o as RV<*>
        if (rv.status) {
            // kind must match the holder's binding type or the cast throws; any kind other than 0
            // to 2 is treated as RecommendItemFourBinding.
            when (kind) {
                // A null bitmap clears the image.
                0 -> (holder.binding as ImageBindingOne).image.setImageBitmap(rv.data as Bitmap?)
                1 -> (holder.binding as ImageBindingTwo).image.setImageBitmap(rv.data as Bitmap?)
                2 -> (holder.binding as RecommendItemThreeBinding).image.setImageBitmap(rv.data as Bitmap?)
                else -> (holder.binding as RecommendItemFourBinding).image.setImageBitmap(rv.data as Bitmap?)
            }
        }
    }
}

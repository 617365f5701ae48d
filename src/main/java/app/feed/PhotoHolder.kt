/*
 * Holds a photo picker row's binding and the bitmap shown in it, so recycling can free it.
 */
package app.feed

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintItemBinding

class PhotoHolder(binding: ConstraintItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ConstraintItemBinding
    var bitmap : Bitmap? = null
    init {
        this.binding = binding
    }
}

/*
 * Keeps an ImageAdapter item's binding and the bitmap it shows, so the bitmap can be recycled on
 * rebind.
 */
package app.feed

import android.graphics.Bitmap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MultiLayoutBinding

class ImageViewHolder(val binding: MultiLayoutBinding): RecyclerView.ViewHolder(binding.rootGroup as ConstraintLayout) {

    var bitmap: Bitmap? = null
}

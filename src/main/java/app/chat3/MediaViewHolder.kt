/*
 * Row holder for ChatMediaAdapter that keeps the view binding and the bitmap loaded at bind time,
 * so recycling can free it.
 */
package app.chat3

import android.graphics.Bitmap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MultiLayoutBinding

class MediaViewHolder(val binding: MultiLayoutBinding) :
    RecyclerView.ViewHolder(binding.rootGroup as ConstraintLayout) {
    var bitmap:Bitmap?=null
}

/*
 * Holds a media row's binding and the thumbnail bitmap it shows, which the adapter sets on bind
 * and frees on recycle.
 */
package app.recommend

import android.graphics.Bitmap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentCropperBinding

class MediaViewHolder(binding : FragmentCropperBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
	var thumbnail: Bitmap? = null
	val binding: FragmentCropperBinding

	init {
		this.binding = binding
	}
}

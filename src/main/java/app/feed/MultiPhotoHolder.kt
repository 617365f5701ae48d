/*
 * Holds a MultiPhotoAdapter item's binding, with its root layout as the item view.
 */
package app.feed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MediaItemBinding

class MultiPhotoHolder(val binding: MediaItemBinding): RecyclerView.ViewHolder(binding.root as ConstraintLayout)

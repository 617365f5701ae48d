/*
 * Keeps a photo row's ConstraintItemBinding, whose root is the item view.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintItemBinding

class OuterPhotoHolder(val binding: ConstraintItemBinding) :
    RecyclerView.ViewHolder(binding.root)

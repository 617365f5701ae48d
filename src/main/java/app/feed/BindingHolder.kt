/*
 * Keeps a media item binding for a RecyclerView row; construction throws unless its root is a
 * ConstraintLayout.
 */
package app.feed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MediaItemBinding

class BindingHolder(binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val binding: MediaItemBinding
    init {
        this.binding = binding
    }
}

/*
 * Row holder for the video feed item; binding is typed as plain ViewBinding, so readers check its
 * class first.
 */
package app.feed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedVideoItemBinding

class MediaItemHolder(binding: MiniFeedVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ViewBinding
    init {
        this.binding = binding
    }
}

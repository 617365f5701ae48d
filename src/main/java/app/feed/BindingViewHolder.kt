/*
 * Wraps a text-item binding in a RecyclerView holder, exposing it as a general ViewBinding.
 */
package app.feed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedTextItemBinding

class BindingViewHolder(binding: MiniFeedTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ViewBinding = binding
}

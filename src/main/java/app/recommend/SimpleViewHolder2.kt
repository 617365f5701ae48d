/*
 * Wraps the text-only mini-feed binding in a RecyclerView holder and exposes it as a plain
 * ViewBinding.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.MiniFeedTextItemBinding

class SimpleViewHolder2(binding: MiniFeedTextItemBinding): RecyclerView.ViewHolder(binding.root) {
    val binding: ViewBinding = binding
}

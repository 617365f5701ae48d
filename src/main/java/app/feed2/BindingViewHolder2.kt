/*
 * Holds an avatar item binding, exposing it only as a plain ViewBinding.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.AvatarItemBinding

class BindingViewHolder2(binding: AvatarItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ViewBinding = binding
}

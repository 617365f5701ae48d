/*
 * Wraps a HolderBinding as a list row holder, exposing it only as a general ViewBinding.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.HolderBinding

class ViewBindingHolder(binding: HolderBinding) : RecyclerView.ViewHolder(binding.root) {
	val binding: ViewBinding

	init {
		this.binding = binding
	}
}

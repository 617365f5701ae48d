/*
 * Wraps any view binding in a RecyclerView holder and keeps it for binding.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
	val binding: ViewBinding

	init {
		this.binding = binding
	}
}

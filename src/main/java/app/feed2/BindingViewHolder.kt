/*
 * Holds a mini-feed text item binding for a RecyclerView row, exposing it only as a plain
 * ViewBinding.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ItemMiniFeedTextBinding

class BindingViewHolder(binding: ItemMiniFeedTextBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

    val binding = binding as ViewBinding
}

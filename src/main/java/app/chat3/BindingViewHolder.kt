/*
 * RecyclerView holder keeping a view binding, rooted at that binding's root view.
 */
package app.chat3

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

/*
 * Keeps a ListItemBinding together with its root view as a RecyclerView row.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListItemBinding

class SimpleViewHolder(val binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root)

/*
 * Holds a ReplyItemBinding so binding code reaches row views directly.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView

import app.databinding.ReplyItemBinding

class ReplyViewHolder(val binding: ReplyItemBinding) : RecyclerView.ViewHolder(binding.root)

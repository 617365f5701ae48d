/*
 * Keeps a friend row's ListItemBinding2, rooted at its rootView.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListItemBinding2

class FriendViewHolder(val binding: ListItemBinding2) : RecyclerView.ViewHolder(binding.rootView)

/*
 * Keeps a friend-panel row's MediaItemBinding, using its root cast to ConstraintLayout as the item
 * view.
 */
package app.feed2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MediaItemBinding

class FriendPanelHolder(val binding: MediaItemBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)

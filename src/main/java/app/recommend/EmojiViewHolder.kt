/*
 * Holds an emoji cell's PhotoPagerBinding, with its rootView as the item view.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoPagerBinding

class EmojiViewHolder(val binding: PhotoPagerBinding) : RecyclerView.ViewHolder(binding.rootView)

/*
 * Comment row holder whose reply adapter is created once per holder.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import app.databinding.KeyboardPanelBinding

class CommentItemViewHolder(val binding: KeyboardPanelBinding) : RecyclerView.ViewHolder(binding.rootView) {

    val helper = ReplyAdapter()
}

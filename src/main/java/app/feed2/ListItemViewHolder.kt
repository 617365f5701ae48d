/*
 * Row holder that exposes its ConstraintItemBinding directly with its concrete type.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintItemBinding

class ListItemViewHolder(val binding:ConstraintItemBinding) : RecyclerView.ViewHolder(binding.root) {

}

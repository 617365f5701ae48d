/*
 * Holds a MultiLayoutBinding for a list row; the cast means its root must be a ConstraintLayout,
 * or construction throws.
 */
package app.recommend

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MultiLayoutBinding

class ItemViewHolder(binding: MultiLayoutBinding) : RecyclerView.ViewHolder(
	binding.root as ConstraintLayout
) {
	val binding: MultiLayoutBinding

	init {
		this.binding = binding
	}
}

/*
 * Keeps a recharge row's MultiLayoutBinding, rooted at rootGroup.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import app.databinding.MultiLayoutBinding

class RechargeViewHolder(val binding: MultiLayoutBinding) : RecyclerView.ViewHolder(binding.rootGroup)

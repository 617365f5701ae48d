/*
 * Holds a CityDistrictBinding for a RecyclerView row and uses the binding's root as the item view.
 */
package app.chat3

import androidx.recyclerview.widget.RecyclerView
import app.databinding.CityDistrictBinding

class RowViewHolder(val binding: CityDistrictBinding) : RecyclerView.ViewHolder(binding.getRoot()) {}

/*
 * Holds a city row's MediaItemBinding so that CityFinderAdapter2 can reach its views.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import app.databinding.MediaItemBinding

class FinderViewHolder(val binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root)

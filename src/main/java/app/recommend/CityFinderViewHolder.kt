/*
 * Row holder that keeps the binding for a nested city list.
 */
package app.recommend

import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhotoPagerBinding

class CityFinderViewHolder(val binding: PhotoPagerBinding) : RecyclerView.ViewHolder(binding.rootView)

/*
 * Holds an ExpandableRelativeBinding behind the general ViewBinding type, which ImageLoadCallback
 * casts back.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ExpandableRelativeBinding

class ImageItemViewHolder(bindingRa : ExpandableRelativeBinding): RecyclerView.ViewHolder(bindingRa.root) {
   val binding: ViewBinding = bindingRa

}

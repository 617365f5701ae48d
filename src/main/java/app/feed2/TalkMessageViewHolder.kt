/*
 * Wraps an ExpandableSimpleBinding but exposes it only as a generic ViewBinding, which users must
 * cast back.
 */
package app.feed2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.ExpandableSimpleBinding

class TalkMessageViewHolder(bindingRa : ExpandableSimpleBinding): RecyclerView.ViewHolder(bindingRa.root) {
   val binding: ViewBinding = bindingRa

}

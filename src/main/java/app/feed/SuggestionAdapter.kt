/*
 * Shows a list of AddressVo suggestions in a RecyclerView, one row per entry, with a name text, an
 * address text and a click callback. onCreateViewHolder looks up the suggestion_item children and
 * wraps them in a MediaItemBinding held by a BindingHolder. onBindViewHolder then fills that
 * binding from addresses at the row position. context, addresses and listener are public fields
 * that must be set before rows are created, counted, bound or clicked, because they are
 * dereferenced with !!.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.MediaItemBinding
import app.listener.ItemClickListener2
import com.telratia.koalas.R
import com.telratia.koalas.bean.talk.AddressVo

class SuggestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    var addresses: ArrayList<AddressVo>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context!!).inflate(R.layout.suggestion_item, parent, false)
        // Binds the suggestion_item views by hand; missingId tracks the view looked up last
        var missingId = R.id.suggestion_detail
        val detailView = ViewBindings.findChildViewById<TextView>(inflate, R.id.suggestion_detail)
        if (detailView != null) {
            missingId = R.id.suggestion_icon
            if (ViewBindings.findChildViewById<ImageView>(inflate, R.id.suggestion_icon) != null) {
                val layout = inflate as ConstraintLayout
                missingId = R.id.suggestion_title
                val titleView = ViewBindings.findChildViewById<TextView>(inflate, R.id.suggestion_title)
                if (titleView != null) {
                    // Shared binding class; 14 identifies this layout
                    val mediaItemBinding = MediaItemBinding(layout, detailView, layout, titleView, 14)
                    return BindingHolder(mediaItemBinding)
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    var listener: ItemClickListener2? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bindingHolder = holder as BindingHolder
        (bindingHolder.binding.detailView as TextView).text = addresses?.get(position)?.name
        (bindingHolder.binding.imageView as TextView).text = addresses?.get(position)?.address
        // A blank address hides its view so the row shows only the name; a null list or null
        // address throws a NullPointerException here.
        if (addresses?.get(position)?.address?.isBlank()!!) {
            (bindingHolder.binding.imageView as TextView).visibility = View.GONE
        } else {
            (bindingHolder.binding.imageView as TextView).visibility = View.VISIBLE
        }
        (bindingHolder.binding.contentView as ConstraintLayout).setOnClickListener { listener!!.onItemClick(it, position, addresses?.get(position)) }
    }

    override fun getItemCount(): Int {
        return addresses!!.size
    }
}

/*
 * Binds the popup's items list to RecyclerView rows, showing one item title per row.
 */
package floatmenu

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.R

class FloatMenuAdapter(val popup: FloatMenuPopup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return popup.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FloatMenuViewHolder
        viewHolder.valueView.text = popup.items[position].title
        // The listener receives the item before dismiss runs, because FloatMenuPopup.dismiss
        // clears items; reversing the order would make the lookup at position fail.
        viewHolder.valueView.setOnClickListener { popup.itemClickListener?.onMenuItemClick(popup.items[position]); popup.dismiss() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = popup.inflater.inflate(R.layout.item_float_menu, parent, false)
        return FloatMenuViewHolder(itemView)
    }
}

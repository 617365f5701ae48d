package app.listener

import android.view.View

/**
 * Long click on a reply inside a comment row, with the same arguments as
 * ItemClickListener3.onItemClick.
 */
interface ItemLongClickListener {
    fun onItemLongClick(layout: View, view: View, item: Any?, position: Int, viewType: Int)
}

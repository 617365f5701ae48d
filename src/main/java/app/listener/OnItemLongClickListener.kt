package app.listener

import android.view.View

/**
 * Long click on a row of a list: the pressed view, the row's position and the row's item.
 */
interface OnItemLongClickListener {
    fun onItemLongClick(view: View, position: Int, item: Any?)
}

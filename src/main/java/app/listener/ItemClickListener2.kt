package app.listener

import android.view.View

/**
 * Click on a row of a list. The adapters hand over the clicked view, the row's position and the
 * row's item; the screen tells the clicked regions apart by the view's id.
 */
interface ItemClickListener2 {
    fun onItemClick(view: View, position: Int, data: Any?)
}

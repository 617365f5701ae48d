package app.listener

import android.view.View

/**
 * Click on a reply inside a comment row: layout is the comment row's region, view the clicked
 * view, item the reply, position the reply's index and viewType the reply row's type.
 */
interface ItemClickListener3 {
    fun onItemClick(layout: View, view: View, item: Any?, position: Int, viewType: Int)
}

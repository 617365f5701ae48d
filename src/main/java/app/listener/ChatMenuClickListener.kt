package app.listener

import android.view.View

/**
 * Click on an entry of a small menu or prompt dialog; the screen tells the entries apart by the
 * view's id.
 */
interface ChatMenuClickListener {
    fun onMenuClick(view: View?)
}

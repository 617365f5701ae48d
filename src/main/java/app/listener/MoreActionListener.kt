package app.listener

import android.view.View

/**
 * Action picked in a menu or dialog (more menu, cropper, picker, code dialog): the clicked view
 * and the object the action is about.
 */
interface MoreActionListener {
    fun onAction(view: View?, data: Any?)
}

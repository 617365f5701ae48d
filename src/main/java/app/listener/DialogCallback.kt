package app.listener

/**
 * Answer to a permission request made for a screen. requestCode tells the screen's requests
 * apart and granted says whether the permission was given.
 */
interface DialogCallback {
    fun onPermissionResult(requestCode: Int, granted: Boolean)
}

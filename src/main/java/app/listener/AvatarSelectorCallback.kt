package app.listener

/**
 * Receives the portrait picked or cropped in a portrait dialog.
 */
interface AvatarSelectorCallback {
    fun onAvatarChosen(argument: Any?)
}

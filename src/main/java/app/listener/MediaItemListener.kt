package app.listener

/**
 * Emoji picked in the emoji panel; key is the emoji's code point.
 */
interface MediaItemListener {
    fun onEmojiSelected(key: Int?)
}

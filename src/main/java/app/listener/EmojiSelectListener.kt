package app.listener

/**
 * Marks a screen with an emoji panel. The picked emoji arrives through
 * MediaItemListener.onEmojiSelected, so it declares no member.
 */
interface EmojiSelectListener

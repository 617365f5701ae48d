package app.listener

/**
 * Marks a screen whose chat list follows changes of its content size. Nothing reports through
 * it, so it declares no member.
 */
interface ContentSizeListener

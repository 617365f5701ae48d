package app.listener

/**
 * Marks a screen that shows a talk's more menu. The menu's picks arrive through
 * MoreActionListener.onAction, so it declares no member.
 */
interface TalkMoreListener

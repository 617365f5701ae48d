package app.listener

/**
 * Marks the screen that ChatRecyclerView tells about touches on the chat list. The view casts it
 * to ChatDetailFragment to close an open panel, so it declares no member.
 */
interface ClickMonkListener

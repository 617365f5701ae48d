package app.listener

/**
 * Marks the screen that ChatAdapter reports message clicks to (ChatAdapter.messageCallback).
 * ChatClickListener casts it to ChatDetailFragment and calls that directly, so it declares no
 * member.
 */
interface ItemClickListener

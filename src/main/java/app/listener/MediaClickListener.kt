package app.listener

/**
 * Marks the screen that ChatMediaAdapter reports picked media to
 * (ChatMediaAdapter.itemClickCallback). The item click listener casts it to ChatDetailFragment and
 * works on that directly, so it declares no member.
 */
interface MediaClickListener

package app.listener

/**
 * Marks the screen that ChatAdapter's link spans report to (ChatAdapter.dataFetcher). The spans
 * cast it to ChatDetailFragment and call that directly, so it declares no member.
 */
interface DataFetcher

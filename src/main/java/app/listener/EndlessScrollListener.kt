/*
 * Requests an older page of chat history when the list has been scrolled up to its first item and
 * then settles. onScrolled records the scroll direction and the counts; onScrollStateChanged acts
 * only when scrolling goes idle. Both callbacks do nothing until the layoutManager field is
 * assigned from outside. A request sets loading, which is cleared only at a later idle once the
 * item count has passed maxItemCount, so one request is outstanding at a time.
 */
package app.listener

import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ListFragment
import app.chat.ChatViewModel as ChatDetailViewModel
import app.chat.chatHistoryTransaction
import com.telratia.koalas.api.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class EndlessScrollListener() : RecyclerView.OnScrollListener() {

    var layoutManager: LinearLayoutManager? = null
    var itemCount: Int = 0
    var lastVisiblePosition: Int = 0
    var totalCount: Int = 0

    /**
     * Set right after a request is launched; while true, no further request is made.
     */
    var loading: Boolean = false
    /**
     * Item count recorded when loading was last cleared; growth past it marks the pending page as
     * arrived.
     */
    var maxItemCount: Int = 0
    var pageSize: Int = 0

    /**
     * True only when the latest onScrolled delta was positive, so a request needs the last
     * movement to be upward or zero.
     */
    var scrolledDown: Boolean = false

    final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        layoutManager?.let { layoutManager ->

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                itemCount = layoutManager.itemCount
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

                val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                // Example: maxItemCount 20, a request launched, 30 items once the page arrives:
                // loading clears and maxItemCount becomes 30. If no items were added, loading
                // stays true.
                if (loading && itemCount > maxItemCount) {
                    loading = false
                    maxItemCount = itemCount
                }

                if (!loading) {
                    if (!scrolledDown) {
                        // Continues only when the first completely visible position equals
                        // Constants.ZERO.
                        if (firstVisiblePosition == Constants.ZERO) {
                            // Total item count is greater than current item count, need more
                            if ((totalCount > itemCount) && (itemCount >= pageSize)) {

                                // Offset of the next page request
                                var pageOffset: Int = Constants.ZERO
                                var requestSize: Int = pageSize

                                // How many more pages do we have
                                var pagesLeft: Int = (totalCount - itemCount) / requestSize
                                // Next page is more than one, request by page size
                                if (pagesLeft > Constants.ZERO) {
                                    // Example: total 50, items 20, page 10 gives pagesLeft 3 and
                                    // offset 20. Total 25, items 20 gives pagesLeft 0, so
                                    // requestSize becomes 5 and offset stays 0.
                                    pageOffset = totalCount - itemCount - requestSize
                                } else {
                                    // Next page is last page, request only the remaining items
                                    requestSize = (totalCount - itemCount)
                                }

                                (this as ListFragment).chatDetailFragment.let { chatDetailFragment ->
                                    val viewModel: ChatDetailViewModel? =
                                        chatDetailFragment.chatViewModel

                                    if (viewModel != null) {
                                        // Null when chatUser is unset; it is passed on as is.
                                        val chatUserId: Long? =
                                            chatDetailFragment.chatUser?.id

                                        // Runs the history request on the IO dispatcher inside the
                                        // view model's scope; loading is set below without waiting
                                        // for it to finish.
                                        viewModel.viewModelScope.launch(Dispatchers.IO) {

                                            chatHistoryTransaction(
                                                viewModel,
                                                chatUserId,
                                                requestSize,
                                                pageOffset
                                            )
                                        }
                                    }
                                }
                                loading = true
                            }
                        }
                    }
                }
            }
        }
    }

    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A zero delta counts as not scrolled down.
        scrolledDown = dy > Constants.ZERO

        layoutManager?.let { layoutManager ->
            itemCount = layoutManager.itemCount
            // This uses the last partly visible position; the idle handler overwrites both values
            // with its own reading.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        }
    }
}

package app.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.api.Constants

/**
 * Abstract OnScrollListener for implementing endless RecyclerView scrolling.
 * This listener generates an `onLoadPage` callback with the next page to be loaded once the list
 * is scrolled down to half a page before its end and all pages so far are complete. A new
 * callback is only generated after the item count has grown.
 */
abstract class PageCountScrollListener(val pageSize: Int) : RecyclerView.OnScrollListener() {

    var itemCount = 0
    var maxItemCount = 0
    var scrolledDown = false
    /**
     * Counts pages already loaded and assumes page 1 is present before any callback.
     */
    var pageNumber = 1
    var armed = true

    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledDown = dy > Constants.ZERO

        val layoutManager: LinearLayoutManager? =
            recyclerView.layoutManager as LinearLayoutManager

        layoutManager?.let { layoutManager ->
            val visibleItemCount = recyclerView.childCount
            itemCount = layoutManager.itemCount
            val lastVisiblePosition: Int = layoutManager.findLastVisibleItemPosition()

            if (armed && itemCount > maxItemCount) {
                armed = false
                maxItemCount = itemCount
            }

            if (!armed) {
                if (scrolledDown) {
                    val lastVisible = Constants.ONE + lastVisiblePosition
                    // With pageSize 20 and 20 items, this fires at lastVisible 10. The threshold
                    // uses integer division, so an odd pageSize rounds down.
                    if (lastVisible == itemCount - pageSize / 2) {
                        if (itemCount >= pageSize) {
                            // Integer division means 20 to 39 items with pageSize 20 all count as
                            // page 1. Each callback advances the page number by one.
                            if (itemCount / pageSize == pageNumber) {
                                pageNumber += 1
                                onLoadPage(pageNumber, pageSize)
                                armed = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Perform loading tasks
     *
     * @param pageNumber    Number of the page to be loaded
     * @param pageSize      Number of items per page
     */
    abstract fun onLoadPage(pageNumber: Int, pageSize: Int)
}

package app.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.api.Constants

/**
 * Abstract OnScrollListener for implementing endless RecyclerView scrolling.
 * This listener generates an `onLoadMore` callback once the list is scrolled down to half a page
 * before its end while the item count is a multiple of the page size. A new callback is only
 * generated after the item count has grown.
 */
abstract class ThresholdScrollListener(val pageSize: Int) : RecyclerView.OnScrollListener() {

    var itemCount = 0
    var maxItemCount = 0
    var scrolledDown = false
    var armed = true

    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledDown = dy > Constants.ZERO

        val layoutManager: LinearLayoutManager? =
            recyclerView.layoutManager as LinearLayoutManager

        layoutManager?.let { layoutManager ->
            val visibleItemCount = recyclerView.childCount
            itemCount = layoutManager.itemCount
            val lastVisiblePosition: Int = layoutManager.findLastVisibleItemPosition()

            // armed means waiting for growth. After each callback, nothing fires again until the
            // item count exceeds the previous maximum.
            if (armed && itemCount > maxItemCount) {
                armed = false
                maxItemCount = itemCount
            }

            if (!armed) {
                if (scrolledDown) {
                    val lastVisible = Constants.ONE + lastVisiblePosition
                    // Exact match only. With pageSize 20 and 40 items, this fires when lastVisible
                    // is 30. A fling that skips that position does not fire.
                    if (lastVisible == itemCount - pageSize / 2) {
                        if (itemCount >= pageSize) {
                            // A partial last page means the end is reached, so only full multiples
                            // of pageSize trigger loading.
                            if (Math.floorMod(itemCount, pageSize) == Constants.ZERO) {
                                onLoadMore(itemCount, pageSize)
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
     * @param itemCount   Number of items loaded
     * @param pageSize Number of items per page
     */
    abstract fun onLoadMore(itemCount: Int, pageSize: Int)
}

package app.callback

import androidx.recyclerview.widget.LinearLayoutManager
import app.listener.EndlessScrollListener
import com.telratia.koalas.api.Constants

/**
 * The chat detail's scroll listener: EndlessScrollListener loads older history through
 * chatDetailFragment when the list rests at its top. totalCount starts at the stored message count
 * the screen was opened with, and a page is 20 messages, as on the first load.
 */
class ListFragment(
    val chatDetailFragment: ChatDetailFragment,
    layoutManager: LinearLayoutManager?,
    originTotal: Int?
) : EndlessScrollListener() {
    init {
        this.layoutManager = layoutManager
        totalCount = originTotal ?: Constants.ZERO
        pageSize = 20
    }
}

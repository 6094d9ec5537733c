/*
 * Pages a grid list: each scroll compares the item count with the count last seen, and the loading
 * flag lets onLoadMore fire once per page. The subclass fetches and appends, and growth in the
 * count reopens the flag.
 */
package vijay.com.bloodamb.util

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Calls onLoadMore once the last visible row comes within visibleThreshold rows of the end, then
 * waits until the list has grown before it calls again.
 */
abstract class EndlessScrollListener(private val layoutManager: GridLayoutManager) : RecyclerView.OnScrollListener() {

    // Items left below the last visible one when loading starts, counted in whole grid rows.
    private var visibleThreshold = 5 * layoutManager.spanCount

    /**
     * Incremented before each call, so the first page passed to onLoadMore is 1, and it is 1 again
     * after a reset.
     */
    private var currentPage = 0

    // Item count after the last load, to tell when new items have arrived.
    private var previousTotalItemCount = 0

    // True while waiting for the last load to add items.
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        // A shorter list means it was cleared and refilled: start again from the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // With spanCount 2 the threshold is 10. In a 20-item list, item 10 as the last visible
        // gives 20, which is not more than 20, while item 11 gives 21 and asks for the next page.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}

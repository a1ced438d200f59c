/*
 * Keeps the ordered page ids 0, 1 and 2, which MainPagerAdapter reads as its page count and item
 * ids.
 */
package app.mainscreen

import androidx.lifecycle.ViewModel

class PageIdsViewModel : ViewModel() {
    val pageIds: MutableList<Long> = mutableListOf<Long>(0, 1, 2)
}

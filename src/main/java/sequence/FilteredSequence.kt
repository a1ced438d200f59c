/*
 * Lazily passes on upstream items whose predicate result equals sendWhen. With sendWhen true it
 * keeps matches; with false it drops them. The iterator looks ahead by at most one item. hasNext
 * and next share that cached item, so calling hasNext repeatedly never consumes extra upstream
 * items.
 */
package sequence

class FilteredSequence<T>(
    private val upstream: Sequence<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator() = FilteredIterator()

    inner class FilteredIterator : Iterator<T> {

        val iterator = upstream.iterator()
        // State -1 means the next item is not yet computed, 0 means upstream is exhausted, and 1
        // means nextItem holds a ready item.
        var state = -1
        var nextItem: T? = null

        fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    state = 1
                    return
                }
            }
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1) calcNext()
            return state == 1
        }

        override fun next(): T {
            if (state == -1) calcNext()
            if (state == 0) throw NoSuchElementException()
            val result = nextItem
            nextItem = null
            // Resetting to -1 makes the following hasNext or next fetch a fresh item.
            state = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}

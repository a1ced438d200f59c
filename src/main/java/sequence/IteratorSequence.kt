/*
 * Exposes one existing iterator as a Sequence; every iterator() call returns that same iterator.
 */
package sequence

class IteratorSequence<out T>(private val iterator: Iterator<T>) : Sequence<T> {
    override fun iterator(): Iterator<T> = iterator
}

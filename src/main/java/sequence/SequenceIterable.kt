/*
 * Lets a Sequence be used as an Iterable, such as in for-loops.
 */
package sequence

class SequenceIterable<T>(private val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = sequence.iterator()
}

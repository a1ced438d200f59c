/*
 * Wraps an iterator as a sequence; constrainOnce makes a second iteration throw
 * IllegalStateException.
 */
package sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return IteratorSequence(this).constrainOnce()
}

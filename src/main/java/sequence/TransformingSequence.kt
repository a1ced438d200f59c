/*
 * Lazily maps each upstream item through transformer, one call per next. hasNext defers to
 * upstream, so nothing is buffered.
 */
package sequence

class TransformingSequence<T, R>(
    private val upstream: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator() = object : Iterator<R> {
        val iterator = upstream.iterator()

        override fun hasNext() = iterator.hasNext()

        override fun next(): R = transformer(iterator.next())
    }
}

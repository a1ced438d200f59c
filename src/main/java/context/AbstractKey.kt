package context

abstract class AbstractKey<B : CoroutineContext.Element, E : B>
constructor(baseKey: CoroutineContext.Key<B>, safeCast: (CoroutineContext.Element) -> E?)
    : CoroutineContext.Key<E> {
    val castFunction: (CoroutineContext.Element) -> E? = safeCast
    /**
     * Follows the base key chain down to its first key that is not an AbstractKey, so nested
     * subtype keys share one root.
     */
    val topKey: CoroutineContext.Key<*> = if (baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey
}

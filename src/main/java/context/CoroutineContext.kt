package context

/**
 * A set of elements, each identified by its [Key]
 */
interface CoroutineContext {
    /**
     * Marker interface for the CoroutineContext element tags
     */
    interface Key<E : Element>

    /**
     * A CoroutineContext element of [key]
     */
    interface Element : CoroutineContext {
        /**
         * The key of this element in the context
         */
        val key: Key<*>

        /**
         * The cast relies on the rule that an element stored under a Key<E> is an E; equal keys
         * are taken to mean matching types.
         */
        @Suppress("UNCHECKED_CAST")
        operator override fun <E : Element> get(key: Key<E>): E? = if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R {
            return operation(initial, this)
        }

        override fun minusKey(key: Key<*>): CoroutineContext {
            return if (this.key == key) EmptyContext.EMPTY else this
        }

        override fun plus(context: CoroutineContext): CoroutineContext =
            if (context === EmptyContext.EMPTY) this else context.fold(this as CoroutineContext) {
            acc, element ->
            val remaining = acc.minusKey(element.key)
            when {
                // If nothing else is left, the element stands alone, so no combined context ever
                // wraps an empty side.
                remaining === EmptyContext.EMPTY -> element
                else -> {
                    // the interceptor is always kept last
                    val interceptor = remaining[ContinuationInterceptor.Key.KEY]
                    when {
                        interceptor == null -> CombinedContext(remaining, element)
                        else -> {
                            val rest = remaining.minusKey(ContinuationInterceptor.Key.KEY)
                            // An empty rest means the interceptor was the only element left, so it
                            // pairs directly with the new element.
                            if (rest === EmptyContext.EMPTY) CombinedContext(element, interceptor)
                            else CombinedContext(CombinedContext(rest, element), interceptor)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an accumulated value of operation applied to all elements of this context in order,
     * starting with initial
     * @param initial -- initial value
     * @param operation -- operation called on all elements starting with initial
     * @return result
     * @see Iterable.fold
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns an Element having the specified key
     * @param key -- the key of an element
     * @return Element having [key], nullable
     */
    operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Returns this context plus another
     * @param context -- to add on this
     * @return this with context added accordingly add rules
     */
    operator fun plus(context: CoroutineContext): CoroutineContext

    /**
     * Returns a snapshot of this context without [key]
     * @param key -- key of an element
     * @return snapshot of context without element specified by [key], which could be this if
     * such element doesn't exist
     */
    fun minusKey(key: Key<*>): CoroutineContext
}

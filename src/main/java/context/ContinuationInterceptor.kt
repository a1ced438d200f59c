package context

interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The private constructor makes KEY the only instance, so key comparisons in plus match only
     * this key.
     */
    class Key private constructor() : CoroutineContext.Key<ContinuationInterceptor> {
        companion object {
            @JvmField
            val KEY = Key()
        }
    }

    companion object {
        const val ZERO = 0
    }

    fun release(continuation: Continuation<*>)
    fun <T> intercept(continuation: Continuation<T>): Continuation<T>?
}

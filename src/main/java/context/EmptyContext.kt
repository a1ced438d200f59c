package context

import java.io.Serializable

class EmptyContext : CoroutineContext, Serializable {
    companion object {
        @JvmField
        val EMPTY = EmptyContext()
    }

    /**
     * Deserialization returns the shared EMPTY, which keeps the === EMPTY checks in plus valid.
     */
    private fun readResolve(): Any = EMPTY
    operator override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    /**
     * An empty context has no elements to fold
     * @return [initial] unchanged
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    /**
     * Adding anything to an empty context gives that context back as it is.
     */
    operator override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Same as [ReceiverContinuation], but running in the given [CoroutineContext].
 */
class DualReceiverContinuation<T>(
    val outerCompletion: Continuation<T>,
    val outerContext: CoroutineContext,
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: Function2<T, Continuation<Any?>, Any?>,
    val value: T,
) : ContinuationImpl(completion, context) {
    /**
     * Same states as ReceiverContinuation: 0 runs block, 1 returns its result, 2 is done.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                // The given context is carried by ContinuationImpl, so a suspended block resumes
                // through that context's interceptor.
                label = 1; result.getOrThrow(); block(value, this)
            }

            1 -> {
                label = 2; result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
}

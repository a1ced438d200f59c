@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Continuation that invokes [block] with [value] as receiver on its first resume
 * and hands the result over on the second one.
 */
class ReceiverContinuation<T>(
    val outerCompletion: Continuation<T>,
    completion: Continuation<Any?>,
    val block: Function2<T, Continuation<Any?>, Any?>,
    val value: T,
) : RestrictedContinuationImpl(completion) {
    /**
     * 0 runs block, 1 hands back block's result, 2 means done. A third resume throws.
     */
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                // The label advances before block runs, so a resume from inside block takes the
                // result branch. A failed result is rethrown here.
                label = 1; result.getOrThrow(); block(value, this)
            }

            1 -> {
                label = 2; result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
}

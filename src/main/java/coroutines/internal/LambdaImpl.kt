package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class LambdaImpl : CoroutineImpl, FunctionBase<Any?> {
    constructor(arity: Int, completion: Continuation<Any?>?) : super(completion) {
        this.arity = arity
    }

    override val arity: Int

    /**
     * With a null completion the object is the lambda itself rather than a running continuation.
     */
    override fun toString(): String {
        if (completion == null) return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}

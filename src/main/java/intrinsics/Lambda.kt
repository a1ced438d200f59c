package intrinsics

import java.io.Serializable

/**
 * Base class for lambdas that carry their arity and can be serialized.
 */
public abstract class Lambda<out R>(override val arity: Int) : ArityFunction<R>, Serializable {

    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }
}

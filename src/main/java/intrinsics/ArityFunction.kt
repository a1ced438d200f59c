/*
 * Marks a Kotlin function type that also reports, through arity, how many parameters it takes.
 */
package intrinsics

public interface ArityFunction<out R> : kotlin.Function<R> {
    val arity: Int
}

/*
 * One-argument function type, callable with call syntax through operator invoke.
 */
package function

interface UnaryFunction<P1, R>: Function<R> {
    operator fun invoke(input: P1): R
}

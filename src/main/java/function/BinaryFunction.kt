/*
 * Two-argument function type, callable with call syntax through operator invoke.
 */
package function

interface BinaryFunction<P1, P2, R>: Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}

/*
 * Three-argument function type, callable with call syntax through operator invoke.
 */
package function

interface TernaryFunction<P1, P2, P3, R>: Function<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}

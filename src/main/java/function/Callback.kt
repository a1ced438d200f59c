package function

/** A function of no arguments. */
typealias Callback<R> = () -> R

/*
 * Chooses how navigateBack leaves a screen: POP_MAIN clears the whole back stack, and POP_BACK
 * pops only the top entry.
 */
package app.completion

enum class PopMode {
    POP_MAIN,
    POP_BACK
}

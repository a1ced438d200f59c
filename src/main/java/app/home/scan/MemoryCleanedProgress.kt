/*
 * Carries a count of cleaned items, starting at zero by default.
 */
package app.home.scan

data class MemoryCleanedProgress(
    val currentCleanedNumber: Int = 0
)

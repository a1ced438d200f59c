/*
 * Groups four byte totals for a used-memory breakdown, each defaulting to zero.
 */
package app.home.scan

data class MemoryUsedGroup(
    val uselessFileGroup: Long = 0,
    val mediaFileGroup: Long = 0,
    val applicationGroup: Long = 0,
    val otherGroup: Long = 0
)

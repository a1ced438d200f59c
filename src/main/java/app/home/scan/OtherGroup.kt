/*
 * Four byte sizes; total sums them once, on first read.
 */
package app.home.scan

data class OtherGroup(
    val archives: Long = 0,
    val documents: Long = 0,
    val bigFile: Long = 0,
    val audio: Long = 0
) {
    val total: Long by lazy { archives + documents + bigFile + audio }
}

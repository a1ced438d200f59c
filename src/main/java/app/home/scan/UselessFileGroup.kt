/*
 * Five byte sizes; total sums them once, when first read, then caches it.
 */
package app.home.scan

data class UselessFileGroup(
    val cacheMemory: Long = 0,
    val fileLog: Long = 0,
    val tempFile: Long = 0,
    val adsJunk: Long = 0,
    val systemDownloads: Long = 0
) {
    val total: Long by lazy { cacheMemory + fileLog + tempFile + adsJunk + systemDownloads }
}

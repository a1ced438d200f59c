/*
 * Holds APK and app byte sizes; totalSize sums them once, on first read.
 */
package app.home.scan

data class ApplicationGroup(
    val oldApk: Long = 0,
    val notInstalledApk: Long = 0,
    val installedApp: Long = 0
) {
    val totalSize: Long by lazy { oldApk + notInstalledApk + installedApp }
}

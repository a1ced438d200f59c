package app.home.scan

/**
 * What one scan found: the paths (package names for the installed-apps scan) and their byte total.
 * The scan code reads and writes these under several names; each one below is the same value.
 */
data class ScanResult(
    var totalSize: Long = 0,
    val paths: MutableList<String> = mutableListOf()
) {
    val items: MutableList<String> get() = paths

    var size: Long
        get() = totalSize
        set(value) {
            totalSize = value
        }

    var total: Long
        get() = totalSize
        set(value) {
            totalSize = value
        }

    fun paths(): MutableList<String> = paths

    fun totalSize(): Long = totalSize
}

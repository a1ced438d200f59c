package app.home.scan

/**
 * Byte totals of the five media tools (thumbnails, duplicate photos, screenshots, other videos,
 * camera videos), like the sibling groups. The total is computed once on first read; a copy() gets
 * a fresh sum.
 */
data class MediaFileGroup(
    val thumbnails: Long = 0,
    val duplicates: Long = 0,
    val screenshots: Long = 0,
    val otherVideos: Long = 0,
    val cameraVideos: Long = 0
) {
    val total: Long by lazy { thumbnails + duplicates + screenshots + otherVideos + cameraVideos }
}

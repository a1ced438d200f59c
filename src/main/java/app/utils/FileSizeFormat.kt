package app.utils

import app.video.CleanerUtils
import java.util.Locale

/**
 * A byte count as a readable size with one decimal, e.g. 1536 → "1.5 KB".
 */
fun formatFileSize(bytes: Long): String {
    val size = CleanerUtils.formatSize(bytes)
    return String.format(Locale.US, "%.1f %s", size.value, size.unit)
}

/*
 * Adds up the sizes of image files under the hidden .thumbnails folders of DCIM and Pictures on
 * external storage and lists their absolute paths. When storage is not mounted, nothing is walked
 * and the result is size 0 with no paths.
 */
package app.home.scan

import android.os.Environment
import java.io.File

class ThumbnailScanner(private val viewModel: HomeViewModel) {
    fun getThumbnails(): ScanResult {
        var thumbnailsSize = 0L
        val paths: MutableList<String> = ArrayList()
        if (viewModel.isExternalStorageMounted()) {
            val dcimThumb = File(
                Environment.getExternalStorageDirectory(),
                "${File.separator}${Environment.DIRECTORY_DCIM}${File.separator}.thumbnails"
            )
            // walk() also descends into subfolders, and each accepted file adds its length and its
            // path together, so the size matches the listed paths.
            dcimThumb.walk()
                .filter(ImageFileFilter)
                .forEach {
                    thumbnailsSize += it.length()
                    paths.add(it.absolutePath)
                }

            val picThumb = File(
                Environment.getExternalStorageDirectory(),
                "${File.separator}${Environment.DIRECTORY_PICTURES}${File.separator}.thumbnails"
            )
            picThumb.walk()
                .filter(PictureFileFilter)
                .forEach {
                    thumbnailsSize += it.length()
                    paths.add(it.absolutePath)
                }
        }
        val thumbnails = ScanResult(thumbnailsSize, paths)
        return thumbnails
    }
}

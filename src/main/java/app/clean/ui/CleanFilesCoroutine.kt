/*
 * Deletes the files behind the selected items and returns the total bytes freed. A cache item
 * deletes every path in its cache file list, and any other FileItem deletes its own path. After
 * each successful delete, the matching row is removed from the external MediaStore Files table.
 * Elements that are not FileItems are skipped.
 */
package app.clean.ui

import android.provider.MediaStore
import app.adapter.ElementItem
import app.fileitem.FileItem
import com.zensavan.RedCleanerApp
import java.io.File

class CleanFilesCoroutine(private val files: List<ElementItem>, private val viewModel: FileListViewModel) {
    fun clean(): Long {
        var cleanedBytes = 0L
        files.forEach { fileItem ->
            if (fileItem is FileItem) {
                if (fileItem.isCacheFilesItem) {
                    fileItem.cacheFileList.forEach {
                        val file = File(it)
                        if (file.exists()) {
                            // The length is read before deleting, because afterwards the file is
                            // gone. This branch counts the size measured on disk, while the
                            // single-file branch adds the stored item size.
                            val fileSize = file.length()
                            if (file.delete()) {
                                cleanedBytes += fileSize
                                viewModel.getApplication<RedCleanerApp>().contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.Media.DATA + "=?", arrayOf(it))
                            }
                        }
                    }
                } else {
                    val file = File(fileItem.filePath)
                    if (file.exists() && file.delete()) {
                        cleanedBytes += fileItem.size
                        viewModel.getApplication<RedCleanerApp>().contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.Media.DATA + "=?", arrayOf(fileItem.filePath))
                    }
                }
            }

        }
        return cleanedBytes
    }
}

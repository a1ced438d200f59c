/*
 * Deletes the items the user selected and returns how many bytes were counted as removed. The
 * clean method switches to the IO dispatcher and walks the list once, handling two kinds of
 * entries. For FileItem cache entries, it deletes each listed path from disk and from the
 * MediaStore files table. For SizeElement entries, it adds the stored size to the total and resets
 * the matching saved size preference to zero. The list and view model come in through the
 * constructor, and FenlaRelFragmentVM.clean awaits the result.
 */
package app.fenlarel

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.adapter.ElementItem
import app.fileitem.FileItem
import app.size.SizeElement
import app.size.SizeType
import com.zensavan.RedCleanerApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs file deletion on background thread
class CleaningCoroutine(
    private var files: List<ElementItem>,
    private val viewModel: FenlaRelFragmentVM
) {
    /**
     * Runs on Dispatchers.IO because file deletion and content resolver calls block; the caller
     * resumes with the total only after every item is processed.
     */
    suspend fun clean(): Long = withContext(Dispatchers.IO) {
        val contentResolver: ContentResolver =
            viewModel.getApplication<RedCleanerApp>().contentResolver

        // Running byte total; for example, a deleted 4096-byte cache file plus a junk element of
        // size 10000 gives 14096.
        var removedSize = 0L
        // Content URI of the Files table on the external volume, used to drop index rows for
        // deleted paths.
        val uri: Uri = MediaStore.Files.getContentUri("external")
        for (item in files) {
            if (item is FileItem) {
                if (item.isCacheFilesItem) {
                    //remove cache files
                    item.cacheFileList.forEach { path ->
                        val fileToRemove = File(path)
                        // Paths that no longer exist are skipped and add nothing to the total.
                        if (fileToRemove.exists()) {
                            // The length is read before deleting, because a deleted file reports
                            // length 0.
                            val fileSize = fileToRemove.length()
                            // Bytes are counted only when delete succeeds, so a failed deletion
                            // leaves both the total and the media row untouched.
                            if (fileToRemove.delete()) {
                                removedSize += fileSize
                                // Removes the MediaStore row whose DATA column equals this path so
                                // media queries stop listing the deleted file; the returned row
                                // count is ignored.
                                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
                            }
                        }
                    }
                }
            }
            if (item is SizeElement) {
                // Added for every SizeElement before the type check, including types that fall
                // into the empty else branch.
                removedSize += item.size
                when(item.type) {
                    SizeType.Junk -> {
                        // A zero size skips the preference write.
                        if (item.size > 0L) {
                            val prefs = viewModel.getApplication<Application>()
                                .getSharedPreferences(
                                    "com.zensavan_rndSettings",
                                    Context.MODE_PRIVATE
                                )
                            val editor = prefs.edit()
                            // Writes 0 under the junk key in the same preferences file used for
                            // the useless key; apply commits asynchronously.
                            editor.putLong(
                                "last_size_rnd_junk",
                                0L
                            )
                            editor.apply()
                        }
                    }
                    SizeType.Useless -> {
                        if (item.size > 0L) {
                            val prefs = viewModel.getApplication<Application>()
                                .getSharedPreferences(
                                    "com.zensavan_rndSettings",
                                    Context.MODE_PRIVATE
                                )
                            val editor = prefs.edit()
                            editor.putLong(
                                "last_size_rnd_useless",
                                0L
                            )
                            editor.apply()
                        }
                    }
                    else -> {}
                }
            }
        }
        // The coroutine's result, in bytes.
        removedSize
    }
}

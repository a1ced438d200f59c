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
    suspend fun clean(): Long = withContext(Dispatchers.IO) {
        val contentResolver: ContentResolver =
            viewModel.getApplication<RedCleanerApp>().contentResolver

        var removedSize = 0L
        val uri: Uri = MediaStore.Files.getContentUri("external")
        for (file in files) {
            if (file is FileItem) {
                if (file.isCacheFilesItem) {
                    //remove cache files
                    file.cacheFileList.forEach { path ->
                        val fileToRemove = File(path)
                        if (fileToRemove.exists()) {
                            val fileSize = fileToRemove.length()
                            if (fileToRemove.delete()) {
                                removedSize += fileSize
                                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
                            }
                        }
                    }
                }
            }
            if (file is SizeElement) {
                removedSize += file.size
                when(file.type) {
                    SizeType.Junk -> {
                        if (file.size > 0L) {
                            val prefs = viewModel.getApplication<Application>()
                                .getSharedPreferences(
                                    "com.zensavan_rndSettings",
                                    Context.MODE_PRIVATE
                                )
                            val editor = prefs.edit()
                            editor.putLong(
                                "last_size_rnd_junk",
                                0L
                            )
                            editor.apply()
                        }
                    }
                    SizeType.Useless -> {
                        if (file.size > 0L) {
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
        removedSize
    }
}

/*
 * Deletes the image files in a list and returns the sum of the sizes of the ones actually removed.
 * It also drops each deleted file's row from the external MediaStore files table.
 */
package app.clean.ui

import android.provider.MediaStore
import app.adapter.ElementItem
import app.clean.items.ImageItem
import com.zensavan.RedCleanerApp
import java.io.File

class CleanImagesCoroutine(private val images: List<ElementItem>,
                           private val viewModel: ImageListViewModel)
{
    fun run(): Long
    {
        var size: Long = 0
        // Entries that are not ImageItem are skipped.
        images.forEach { item ->
            if (item is ImageItem)
            {
                val file = File(item.path)

                if (file.exists())
                {
                    // Size is counted and the MediaStore row removed only when the delete
                    // succeeds, so missing or undeletable files add nothing to the total.
                    if (file.delete())
                    {
                        size += item.size
                        viewModel.getApplication<RedCleanerApp>().contentResolver.delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns.DATA + "=?",
                            arrayOf(item.path))
                    }
                }
            }
        }
        return size
    }
}

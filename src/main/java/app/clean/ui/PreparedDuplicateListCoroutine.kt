/*
 * Builds a list of likely duplicate photos from file paths. It reads each image's EXIF DateTime
 * and keeps existing files with a parsable date. Images are then grouped when they lie within 15
 * seconds of a seed image, and groups of one are discarded. Each group is emitted as a date header
 * followed by its items, with groups ordered newest first.
 */
package app.clean.ui

import android.media.ExifInterface
import app.adapter.ElementItem
import app.clean.items.DateHeaderItem
import app.clean.items.ImageItem
import java.io.File
import java.text.ParseException
import java.util.Calendar
import java.util.ConcurrentModificationException
import java.util.Date
import java.util.HashMap
import java.util.TreeMap
import kotlin.math.abs

class PreparedDuplicateListCoroutine(private val paths: List<String>,
                                     private val viewModel: ImageListViewModel)
{
    fun run(): List<ElementItem>
    {
        val dateImageItemMap = HashMap<Date, MutableList<ElementItem>>()
        val adapterItems = mutableListOf<ElementItem>()
        val listImageItemsByDates = mutableListOf<ImageItem>()
        var id = 0

        paths.forEach { path ->
            val file = File(path)
            // Zero marks "no usable date". Files whose EXIF date is missing, unreadable or
            // unparseable keep 0 and are dropped below.
            var date: Long = 0

            try
            {
                val exifInterface = ExifInterface(file.absolutePath)
                val exifDate = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)

                if (exifDate != null)
                {
                    try
                    {
                        // dateFormat sets no time zone, so the string is read in the device's
                        // default zone.
                        date = viewModel.dateFormat.parse(exifDate).time
                    }
                    catch (e: ParseException)
                    {
                        e.printStackTrace()
                    }
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            if (file.exists() && date != 0L)
            {
                // Item ids run from 0 in the order of kept paths. Header ids continue from the
                // same counter, so the two never overlap.
                listImageItemsByDates.add(ImageItem(id, path, false, file.length(), date))
                id++
            }
        }

        if (listImageItemsByDates.isNotEmpty())
        {
            do
            {
                val duplicates = mutableListOf<ElementItem>()
                // Each pass seeds from the first remaining image in path order and compares only
                // against that seed. For example, images at 0 s, 10 s and 20 s give a group of {0,
                // 10}. The 20 s image is left over, becomes a later seed alone, and is dropped.
                val currentItem = listImageItemsByDates.removeAt(0)
                duplicates.add(currentItem)
                // Images taken less than 15 s apart go to the duplicate group; the rest stay for the next pass
                listImageItemsByDates.retainAll { item ->
                    if (abs(item.date - currentItem.date) < 15000)
                    {
                        duplicates.add(item)
                        return@retainAll false
                    }
                    else
                    {
                        return@retainAll true
                    }
                }

                // Single-image groups are not duplicates and are discarded.
                if (duplicates.size > 1)
                {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = (duplicates[0] as ImageItem).date
                    // The key is the seed's full timestamp, not a day, so each group gets its own
                    // header.
                    dateImageItemMap[calendar.time] = duplicates
                }
            } while (listImageItemsByDates.isNotEmpty())
        }

        // DateComparator orders keys newest first.
        val dateFileItemMapTreeMap = TreeMap<Date, MutableList<ElementItem>>(DateComparator())
        dateFileItemMapTreeMap.putAll(dateImageItemMap)

        for (dateFileItemItem in dateFileItemMapTreeMap)
        {
            try
            {
                val header = DateHeaderItem(id, "", dateFileItemItem.key)
                adapterItems.add(header)
                adapterItems.addAll(dateFileItemItem.value)
                id++
            }
            catch (e: IllegalStateException)
            {
                throw ConcurrentModificationException(e)
            }
        }
        return adapterItems
    }

    internal class DateComparator : Comparator<Date>
    {
        /**
         * Compares millisecond values in reverse, so later dates sort first and equal times
         * compare equal.
         */
        override fun compare(o1: Date, o2: Date) = o2.time.compareTo(o1.time)
    }
}

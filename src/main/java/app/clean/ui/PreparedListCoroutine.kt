/*
 * Groups the existing files among the given paths by the local calendar day of their last-modified
 * time. It then flattens the groups into one list. Each day becomes a header followed by that
 * day's images in path order, and days run newest first. Paths that no longer exist are skipped.
 */
package app.clean.ui

import app.adapter.ElementItem
import app.clean.items.DateHeaderItem
import app.clean.items.ImageItem
import java.io.File
import java.util.Calendar
import java.util.ConcurrentModificationException
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

class PreparedListCoroutine(private val paths: List<String>)
{
    private class NewestFirstComparator : Comparator<Date>
    {
        override fun compare(o1: Date, o2: Date) = o2.time.compareTo(o1.time)
    }

    fun run(): List<ElementItem>
    {
        val dateFileItemMap = HashMap<Date, MutableList<ElementItem>>()
        val adapterItems = mutableListOf<ElementItem>()
        // A single Calendar is reused for every file. cal.time returns a new Date on each call, so
        // stored map keys are not changed by later iterations.
        val cal = Calendar.getInstance()
        var id = 0

        paths.forEach { path ->
            val file = File(path)

            if (file.exists())
            {
                cal.timeInMillis = file.lastModified()
                // Zeroing the time fields truncates to local midnight. For example, files modified
                // at 09:00 and 23:59 on the same day share one key.
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                cal[Calendar.MILLISECOND] = 0
                // Post-increment gives items ids 0 to n-1. Headers then continue from n.
                val imageItem = ImageItem(id++, file.absolutePath, false, file.length(), file.lastModified())

                // Date equality is by millisecond value, so a fresh Date for the same midnight
                // finds the existing list.
                if (dateFileItemMap.containsKey(cal.time))
                {
                    dateFileItemMap[cal.time]?.add(imageItem)
                }
                else
                {
                    val imageItems = mutableListOf<ElementItem>()
                    imageItems.add(imageItem)
                    dateFileItemMap[cal.time] = imageItems
                }
            }
        }

        // NewestFirstComparator sorts days in descending order. The wrapper only falls back to
        // natural order on a tie, and a tie occurs only for equal times.
        val dateFileItemMapTreeMap = TreeMap<Date, MutableList<ElementItem>>(DateComparator(NewestFirstComparator()))
        dateFileItemMapTreeMap.putAll(dateFileItemMap)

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

    /**
     * Wraps another comparator and breaks its ties with Date's natural ascending order.
     */
    internal class DateComparator(private val comparator: Comparator<Date>) : Comparator<Date>
    {
        override fun compare(o1: Date, o2: Date): Int
        {
            val result = comparator.compare(o1, o2)
            return if (0 == result) o1.compareTo(o2) else result
        }
    }
}

/*
 * Measures the system root and data partitions with StatFs and logs their combined total, free and
 * used space in readable units. The list it builds and returns is never filled here.
 */
package app.home.scan

import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import com.zensavan.RedCleanerApp
import logging.DebugLog
import java.util.LinkedList

class MediaStoreProbe {

    fun probe(): LinkedList<Any> {
        val result = LinkedList<Any>()

        // Each StatFs is taken of the filesystem that holds the given path, so root and data are
        // read separately.
        val mainInfo = StatFs(Environment.getRootDirectory().absolutePath)
        val dataInfo = StatFs(Environment.getDataDirectory().absolutePath)

        val mainTotalSpace = mainInfo.totalBytes
        // freeBytes counts every free block, including any blocks reserved from ordinary apps.
        val mainAvailableSpace = mainInfo.freeBytes

        val dataTotalSpace = dataInfo.totalBytes
        val dataAvailableSpace = dataInfo.freeBytes

        // The figures sum both partitions. For example, 4 GB root plus 60 GB data gives 64 GB
        // total, and with 10 GB free the used figure is 54 GB.
        val totalSpace = mainTotalSpace + dataTotalSpace
        val availableSpace = mainAvailableSpace + dataAvailableSpace
        val usedSpace = totalSpace - availableSpace

        val ctx = RedCleanerApp.context
        DebugLog.tag("i").d(
            "total = ${Formatter.formatFileSize(ctx, totalSpace)}" +
            "; free = ${Formatter.formatFileSize(ctx, availableSpace)}" +
            "; used = ${Formatter.formatFileSize(ctx, usedSpace)}"
        )

        return result
    }
}

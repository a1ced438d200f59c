/*
 * Builds the list of items shown for one cleaning category and sorts it largest first. The cache
 * category ignores the given paths and instead scans the external cache folder of each installed
 * non-system app other than this one. The path-based categories turn each existing path into a
 * FileItem with its length and modification time, and differ only in how they get the icon. All
 * four comparator classes share the same rule: descending by size, with anything that is not a
 * FileItem, null included, counted as zero.
 */
package app.clean.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Environment
import app.adapter.ElementItem
import app.clean.ui.FileListViewModel.Companion.FIRST_INDEX
import app.fileitem.FileItem
import app.video.CleanCheckStore
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp
import java.io.File

class PrepareListCoroutine(private val toolType: CleanCheckStore.CleanCategory, private val paths: List<String>, private val viewModel: FileListViewModel) {
    /**
     * The first size is subtracted from the second, so larger items sort earlier. With sizes 10
     * and 30, compare(10, 30) gives 30 - 10 = 20 > 0, so it returns 1 and the 10-byte item goes
     * after. Returning the sign rather than converting the Long difference to Int keeps large
     * differences from being truncated.
     */
    class ListSizeComparator : Comparator<ElementItem> {
        override fun compare(elementItem1: ElementItem, elementItem2: ElementItem): Int {
            val sizeDiff: Long = ((if (elementItem2 is FileItem) {
                elementItem2.size
            } else {
                0L
            }) - (if (elementItem1 is FileItem) {
                elementItem1.size
            } else {
                0L
            }))
            return if (sizeDiff > 0L) {
                1
            } else if (sizeDiff < 0L) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * Same descending-by-size rule as ListSizeComparator, but it accepts nullable elements. A null
     * fails the FileItem check and counts as zero.
     */
    class CacheSizeComparator : Comparator<ElementItem?> {
        override fun compare(elementItem1: ElementItem?, elementItem2: ElementItem?): Int {
            val sizeDiff: Long = ((if (elementItem2 is FileItem) {
                elementItem2.size
            } else {
                0L
            }) - (if (elementItem1 is FileItem) {
                elementItem1.size
            } else {
                0L
            }))
            return if (sizeDiff > 0L) {
                1
            } else if (sizeDiff < 0L) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * Same descending-by-size rule. This one is used for the video categories.
     */
    class PackageSizeComparator : Comparator<ElementItem?> {
        override fun compare(elementItem1: ElementItem?, elementItem2: ElementItem?): Int {
            var sizeDiff: Long = ((if (elementItem2 is FileItem) {
                elementItem2.size
            } else {
                0L
            }) - (if (elementItem1 is FileItem) {
                elementItem1.size
            } else {
                0L
            }))
            return when {
                sizeDiff > 0L -> 1
                sizeDiff < 0L -> -1
                else -> 0
            }
        }
    }

    /**
     * Same descending-by-size rule. This one is used for the general file categories.
     */
    class FileSizeComparator : Comparator<ElementItem?> {
        override fun compare(elementItem1: ElementItem?, elementItem2: ElementItem?): Int {
            var sizeDiff: Long = ((if (elementItem2 is FileItem) {
                elementItem2.size
            } else {
                0L
            }) - (if (elementItem1 is FileItem) {
                elementItem1.size
            } else {
                0L
            }))
            return when {
                sizeDiff > 0L -> 1
                sizeDiff < 0L -> -1
                else -> 0
            }
        }
    }

    /**
     * Returns a new list on each call. Categories not matched below fall to the empty else branch,
     * so they get an empty list.
     */
    fun prepare(): MutableList<ElementItem> {
        val list : MutableList<ElementItem> = mutableListOf()
        when (toolType) {
            CleanCheckStore.CleanCategory.CACHE_MEMORY -> {
                // In this branch the id is taken when the item is created, before its cache is
                // measured. Apps dropped for an empty cache therefore leave gaps in the ids of the
                // kept items.
                var id = FIRST_INDEX
                val packageManager: PackageManager = viewModel.getApplication<RedCleanerApp>().getPackageManager()
                val allInstalledPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                for (applicationInfo in allInstalledPackages) {
                    // This test passes only when the system bit is clear, so only user-installed
                    // apps are scanned.
                    if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM) {
                        // skip this app itself
                        if (applicationInfo.packageName != RedCleanerApp.appPackageName) {
                            // The size starts at 0 and is filled in once the cache walk has
                            // finished.
                            val fileItem = FileItem(
                                    id++,
                                    applicationInfo.loadLabel(packageManager).toString(),
                                    false,
                                    0L,
                                    0L,
                                    CleanerUtils.getAppIcon(packageManager, applicationInfo),
                                    true)

                            var cacheSize = 0L
                            var cachePath: File
                            val cacheFilePathList: MutableList<String> = mutableListOf<String>()
                            // Builds the path external storage/Android/data/<package>/cache.
                            // walk() descends recursively. The isFile filter means a missing
                            // folder, or one holding only subfolders, adds nothing.
                            cachePath = File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "data" + File.separator + applicationInfo.packageName + File.separator + "cache")
                            cachePath.walk()
                                    .filter { it.isFile }
                                    .forEach {
                                        cacheSize += it.length()
                                        cacheFilePathList.add(it.absolutePath)
                                    }
                            fileItem.size = cacheSize
                            fileItem.cacheFileList = cacheFilePathList
                            // Apps whose cache holds no bytes or no files are left out of the
                            // list.
                            if (cacheSize > 0 && cacheFilePathList.size > 0) {
                                list.add(fileItem)
                            }
                        }
                    }
                }
                // Sorting is skipped for zero or one item, since there is nothing to order.
                if (list.size > 1) {
                    list.sortWith(ListSizeComparator())
                }
            }
            CleanCheckStore.CleanCategory.TEMP_FILES, CleanCheckStore.CleanCategory.LOG_FILES, CleanCheckStore.CleanCategory.ADS_JUNKS, CleanCheckStore.CleanCategory.BIG_FILES,
                CleanCheckStore.CleanCategory.SYSTEM_DOWNLOADS, CleanCheckStore.CleanCategory.ARCHIVES, CleanCheckStore.CleanCategory.DOCUMENTS, CleanCheckStore.CleanCategory.AUDIO_FILES -> {
                var id = FIRST_INDEX
                for (path in paths) {
                    val file = File(path)
                    // Paths that no longer exist are skipped, but ids are taken only for existing
                    // files, so ids stay consecutive here.
                    if (file.exists()) {
                        val fileItem = FileItem(
                                id++,
                                path,
                                false,
                                file.length(),
                                file.lastModified(),
                                CleanerUtils.getFileIcon(RedCleanerApp.appContext(), path))
                        list.add(fileItem)
                    }
                }
                if (list.size > 1) {
                    list.sortWith(FileSizeComparator())
                }
            }
            CleanCheckStore.CleanCategory.OLD_APK, CleanCheckStore.CleanCategory.NOT_INSTALLED_APK -> {
                var id = FIRST_INDEX
                val packageManager: PackageManager = RedCleanerApp.appContext().getPackageManager()
                for (path in paths) {
                    val file = File(path)
                    if (file.exists()) {
                        var drawable: Drawable? = null
                        // Parses the APK archive at the path. When it cannot be parsed the result
                        // is null and the item keeps a null icon. Pointing sourceDir and
                        // publicSourceDir at the archive lets loadIcon read the icon from that
                        // file.
                        val packageInfo = packageManager.getPackageArchiveInfo(path, 0)
                        if (packageInfo != null) {
                            val appInfo = packageInfo.applicationInfo
                            appInfo.sourceDir = path
                            appInfo.publicSourceDir = path
                            drawable = appInfo.loadIcon(packageManager) //return icon
                        }
                        val fileItem = FileItem(
                                id++,
                                path,
                                false,
                                file.length(),
                                file.lastModified(),
                                drawable)
                        list.add(fileItem)
                    }
                }
                if (list.size > 1) {
                    // Uses CacheSizeComparator, which gives the same largest-first order.
                    list.sortWith(CacheSizeComparator())
                }
            }
            CleanCheckStore.CleanCategory.CAMERA_VIDEO, CleanCheckStore.CleanCategory.OTHER_VIDEO -> {
                var id = FIRST_INDEX
                for (path in paths) {
                    val file = File(path)
                    if (file.exists()) {
                        var fileItem: FileItem
                        // The extension test is case-sensitive. A file named clip.mp4 gets a null
                        // icon, while clip.MP4 falls to the else branch and gets the icon from
                        // CleanerUtils.getFileIcon.
                        fileItem = when {
                            (file.extension == "mp4" || file.extension == "mkv" || file.extension == "mov" || file.extension == "avi") -> {
                                FileItem(
                                        id++,
                                        path,
                                        false,
                                        file.length(),
                                        file.lastModified(),
                                        null)
                            }
                            else -> {
                                FileItem(
                                        id++,
                                        path,
                                        false,
                                        file.length(),
                                        file.lastModified(),
                                        CleanerUtils.getFileIcon(RedCleanerApp.appContext(), path))
                            }
                        }
                        list.add(fileItem)
                    }
                }
                if (list.size > 1) {
                    // Uses PackageSizeComparator, which gives the same largest-first order.
                    list.sortWith(PackageSizeComparator())
                }
            }
            else -> {
            }
        }
        // The list holds only items built in the matching branch, already sorted when there were
        // two or more.
        return list
    }

}

/*
 * Adds up the external cache of every installed app without FLAG_SYSTEM, except this app, and
 * builds one FileItem for each app whose cache holds bytes. For each app it opens a package
 * context and walks externalCacheDir recursively. It sums the file lengths and collects their
 * absolute paths. It returns the grand total together with the list.
 */
package app.home.scan

import android.content.Context
import android.content.pm.ApplicationInfo
import app.fileitem.FileItem
import app.video.CleanerUtils
import com.zensavan.RedCleanerApp

fun HomeViewModel.cacheMemoryCalc(): Pair<Long, List<FileItem>> {
        val cacheItems = ArrayList<FileItem>()
        if (isExternalStorageMounted()) {
            val pm = getApplication<RedCleanerApp>().packageManager
            val aList = pm.getInstalledApplications(0)
            var count = 0
            var cache: Long = 0
            for (info in aList) {
                // only user-installed apps
                if (info.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM) {
                    if (info.packageName == RedCleanerApp.ownPackageName) {
                        continue
                    }
                        var size: Long = 0
                    var files: ArrayList<String>? = null
                    try {
                        // If createPackageContext throws, the outer catch swallows it and size
                        // stays 0, so the app adds no item.
                        val packageContext = RedCleanerApp.instance().createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY)
                        if (packageContext?.externalCacheDir == null || packageContext.externalCacheDir?.absolutePath == null) {
                            continue
                        }
                        files = ArrayList()
                        // If the walk fails partway, the error is swallowed and the bytes and
                        // paths gathered up to that point are kept.
                        try {
                            for (file in packageContext.externalCacheDir!!.walk().filter { it.isFile }) {
                                size += file.length()
                                files?.add(file.absolutePath)
                            }
                        } catch (ignored: Exception) {
                        }
                    } catch (ignored: Exception) {
                    }
                    if (size > 0) {
                        // count rises only here, so ids run 0, 1, 2 in list order. Here filePath
                        // holds the app's label, and the cache file paths go into cacheFileList.
                        val extCache = FileItem(
                            id = count++,
                            filePath = info.loadLabel(pm).toString(),
                            false,
                            0L,
                            0L,
                            drawableIcon = CleanerUtils.getAppIcon(pm, info),
                            isCacheFilesItem = true
                        )
                        cache += size
                        extCache.size = size
                        if (files != null && files.size > 0) {
                            extCache.cacheFileList = files
                            cacheItems.add(extCache)
                        }
                    }
                }
            }
            return Pair(cache, cacheItems)
        } else {
            // When external storage is not mounted, no packages are read and the result is 0 with
            // an empty list.
            return Pair(0, cacheItems)
        }
    }

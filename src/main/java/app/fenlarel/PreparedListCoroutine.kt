/*
 * Builds the list shown before cleaning, on the IO dispatcher. The list starts with two
 * SizeElement rows whose sizes come from CleanerUtils, followed by a cache-files header. Their
 * titles are resolved in the language stored in preferences. When storage access is granted, it
 * adds one FileItem for each installed app that passes the flag check and is not this app. Each
 * such item holds every file under that app's external Android/data/<package>/cache directory.
 * CleaningCoroutine later deletes and counts exactly these paths and sizes.
 */
package app.fenlarel

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.adapter.ElementItem
import app.fileitem.FileItem
import app.filegroup.FileGroupHeader
import androidx.preference.PreferenceManager
import app.size.SizeElement
import app.size.SizeType
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogLevel
import logging.Logger

class PreparedListCoroutine(private val viewModel: FenlaRelFragmentVM) {
    /**
     * Rows come in a fixed order: ids 0 and 1 for the size rows, 2 for the header, and 3 onward
     * for app rows.
     */
    suspend fun prepare(): List<ElementItem> = withContext(Dispatchers.IO) {
        val itemsList = ArrayList<ElementItem>()

        val junkSizeInt = CleanerUtils.getRandomJunkSize(viewModel.getApplication<RedCleanerApp>())
        val junkSize = junkSizeInt.toLong()
        var uselessSize =
            CleanerUtils.getRandomUselessSize(viewModel.getApplication<RedCleanerApp>())

        val appContext = viewModel.getApplication<RedCleanerApp>()
        // The device language, used when no language preference is saved.
        val originalLocale = Locale.getDefault().language
        var currentLanguage = originalLocale
        val preferences = PreferenceManager.getDefaultSharedPreferences(viewModel.getApplication<RedCleanerApp>())
        // A missing key or a null stored value both fall back to the device language.
        currentLanguage = preferences.getString(
            "currentLanguagePref",
            originalLocale
        ) ?: originalLocale

        val locale = Locale(currentLanguage)
        val configuration = Configuration(appContext.resources.configuration)
        configuration.setLocale(locale)
        // A context with the chosen locale, so getString returns titles in that language; for
        // example, a stored "de" on an English device gives German titles where such resources
        // exist.
        val context = appContext.createConfigurationContext(configuration)
        val localizedResources = context.resources

        itemsList.add(
            SizeElement(
                0,
                localizedResources.getString(R.string.const_junk_file_item),
                junkSize,
                SizeType.Junk
            )
        )
        itemsList.add(
            SizeElement(
                1,
                localizedResources.getString(R.string.const_useless_item),
                uselessSize,
                SizeType.Useless
            )
        )

        itemsList.add(
            FileGroupHeader(
                2,
                localizedResources.getString(R.string.cache_files_title)
            )
        )

        // Android R and later needs all-files access, M through Q needs the runtime write
        // permission, and older versions grant it at install. Without permission, only the three
        // fixed rows are returned.
        val hasPermission = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Environment.isExternalStorageManager()

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                ContextCompat.checkSelfPermission(
                    RedCleanerApp.appContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PERMISSION_GRANTED
            else -> true
        }
        if (hasPermission) {
            try {
                val pm = viewModel.getApplication<RedCleanerApp>().packageManager
                val installedApps: List<ApplicationInfo> =
                    pm.getInstalledApplications(PackageManager.GET_META_DATA)

                // App row ids continue after the three fixed rows.
                var index = 3

                for (appInfo in installedApps) {
                    // The infix and binds tighter than !=, and FLAG_SYSTEM is bit 1, so this keeps
                    // apps without the system bit.
                    if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 1) {
                        if (appInfo.packageName != RedCleanerApp.ownPackage) {
                            //calculate cache size
                            val item = FileItem(
                                index,
                                appInfo.loadLabel(pm).toString(),
                                false,
                                0L,
                                0L,
                                CleanerUtils.getAppIcon(pm, appInfo),
                                true
                            )
                            var size: Long = 0
                            val filesList = arrayListOf<String>()
                            // Resolves to <external storage>/Android/data/<package>/cache.
                            val path =
                                Environment.getExternalStorageDirectory().toString() + File.separator +
                                        "Android" + File.separator + "data" + File.separator +
                                        appInfo.packageName + File.separator + "cache"
                            // Recursive top-down walk that includes subdirectories; a missing
                            // directory yields no files, so that app ends up skipped.
                            File(path).walk().filter {
                                it.isFile
                            }.forEach {
                                val filePath = it.absolutePath
                                // Sums file lengths; for example, files of 100 and 250 bytes give
                                // 350.
                                size += it.length()
                                filesList.add(filePath)
                            }
                            item.size = size
                            item.cacheFileList = filesList
                            // Apps with no cache files are left out of the list.
                            if (item.cacheFileList.size > 0) {
                                itemsList.add(item)
                            }
                            // Incremented for every app examined, including left-out ones, so ids
                            // can have gaps: if the app given 3 has no files, the next kept app
                            // gets 4.
                            index += 1
                        }
                    }
                }
            } catch (e: Exception) {
                synchronized(Logger) {}
                // Any exception ends the scan; rows added so far are kept and returned, and the
                // error is logged at ERROR level.
                Logger.logThrowable(
                    FenlaRelFragmentVM::class.java,
                    LogLevel.ERROR, e
                )
            }
        }

        // Returns the list, which always holds at least the three fixed rows.
        itemsList
    }
}

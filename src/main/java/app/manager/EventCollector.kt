/*
 * Builds the list of installed, non-system apps, each with a size and a last-update time, when the
 * manager view model receives a refresh event. The collector writes straight to the view model's
 * state. It sets Idle first, then runs the scan on the IO dispatcher, then publishes the finished
 * list as AppListResult. An app's size is the byte total of the files in its external cache
 * directory plus the files in the directory that holds its native library folder.
 */
package app.manager

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.elements.OptimizableElement
import app.manager.AppManagerFragmentVM.Event
import app.manager.AppManagerFragmentVM.State
import app.video.CleanerUtils
import app.video.PackageSize
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.LogLevel
import logging.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Collects the view model's events and sends every result back through that view model's state.
 */
class EventCollector(private val viewModel: AppManagerFragmentVM) : FlowCollector<Event> {

    /**
     * Only Refresh does any work; every other event returns at once and leaves the state as it
     * was.
     */
    override suspend fun emit(value: Event) {
        when (value) {
            Event.Refresh -> {
                // Resets the state before the scan, so observers see Idle while the list is being
                // built.
                viewModel.state.value = State.Idle
                val result = withContext(Dispatchers.IO) {
                    val elementsList = mutableListOf<OptimizableElement>()
                    val packageManager =
                        viewModel.getApplication<RedCleanerApp>().packageManager
                    // Only apps that are added take an id, so ids run 0, 1, 2… in the order the
                    // package manager returns the apps.
                    var id = 0L
                    packageManager.getInstalledApplications(PackageManager.GET_META_DATA).forEach {
                        // Masking the flags keeps only apps without FLAG_SYSTEM, and the second
                        // test drops this app's own package.
                        if (it.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM
                            && (it.packageName != RedCleanerApp.ownPackageName)
                        ) {
                            var cacheSize = 0L

                            // If creating the package context throws, the catch below absorbs it
                            // and the app is still listed with a size of zero. This differs from
                            // an app with no external cache directory, which is skipped.
                            try {
                                val packageContext = RedCleanerApp.appContext()
                                    .createPackageContext(it.packageName, Context.CONTEXT_IGNORE_SECURITY)
                                // Apps without an external cache directory are left out of the list
                                if (packageContext == null || packageContext.externalCacheDir == null
                                    || packageContext.externalCacheDir?.absolutePath == null
                                ) {
                                    return@forEach
                                }
                                // Adds up the lengths of all regular files at any depth under the
                                // external cache directory.
                                packageContext.externalCacheDir!!.walk()
                                    .filter { file -> file.isFile }
                                    .forEach { file ->
                                        cacheSize += file.length()
                                    }
                                if (it.nativeLibraryDir != null) {
                                    // Keeps the path before the first "/lib/", e.g.
                                    // "/data/app/x/lib/arm64" walks "/data/app/x", so all files
                                    // in that directory count toward the size.
                                    it.nativeLibraryDir.split("/lib/").run {
                                        // A path that starts with "/lib/" yields an empty first
                                        // part, and nothing is walked.
                                        if (this.isNotEmpty() && this[0].isNotBlank()) {
                                            File(this[0]).walk()
                                                .filter { file -> file.isFile }
                                                .forEach { file ->
                                                    cacheSize += file.length()
                                                }
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                // Directories that cannot be read add nothing to the size
                            }
                            // All three parts start at zero and only appSize can change, so the
                            // total passed below always equals appSize. For example, 2 MB of cache
                            // files plus 30 MB under the app directory gives an appSize of 32 MB.
                            val size = PackageSize(0L, 0L, 0L)
                            if (cacheSize > 0L) {
                                size.appSize = cacheSize
                            }

                            var lastUpdated = 0L
                            val name = it.packageName

                            // If the lookup fails, the error is logged and lastUpdated stays at 0,
                            // which formats as the start of 1970 in the device's time zone.
                            try {
                                lastUpdated = packageManager.getPackageInfo(name,
                                    PackageManager.GET_META_DATA).lastUpdateTime
                            } catch (e: PackageManager.NameNotFoundException) {
                                Logger.logThrowable(viewModel.javaClass, LogLevel.ERROR, e)
                            }

                            // The current id is passed first and then incremented, so the first
                            // added app gets 0.
                            elementsList.add(OptimizableElement(
                                id++,
                                CleanerUtils.getAppIcon(packageManager, it),
                                (it.loadLabel(packageManager).toString()),
                                SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US)
                                    .format(lastUpdated),
                                it.packageName,
                                0,
                                size,
                                size.appSize + size.cacheSize + size.userDataSize,
                                null,
                                false,
                                lastUpdated,
                                null,
                                0
                            ))
                        }
                    }
                    elementsList
                }
                // Runs on the collector's context after the IO block has returned the list.
                viewModel.state.value = State.AppListResult(result)
            }
            else -> return
        }
    }
}

/*
 * Uninstalls through the system uninstall dialog, suspending in launchForResult for each selected
 * app, then reports the total. Each package becomes an uninstall intent; an awaited RESULT_OK adds
 * the app's size and removes it from the adapter. At the end, a positive total opens the
 * completion screen if the fragment is still added and sends an UpdateAppManager event to the
 * activity-scoped afterCleanVM.
 */
package app.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.completion.ItemSummary
import app.livedata.MainToolsUpdateAfterCleanVM
import app.manager.AppManagerFragment.Companion.launchForResult
import app.manager.AppManagerFragment.Companion.showCleanResult
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import logging.DebugLog
import logging.LogLevel
import logging.Logger
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

/**
 * Uninstalls the selected apps one at a time, each waiting for the system dialog's result. Sizes
 * of confirmed removals add up in totalFreedBytes.
 */
internal suspend fun AppManagerFragment.cleanApps(totalFreedBytes: AtomicLong) {
    // Walks the selection as getSelectedElements returns it; with no adapter the loop is skipped
    // and the total stays 0.
    for (appInfo in adapter?.getSelectedElements() ?: emptyList()) {
        try {
            val sharedPreferences = RedCleanerApp.instance().getSharedPreferences("sp_clean_check", Context.MODE_PRIVATE)
            // commit() writes synchronously, so the flag is stored before the dialog starts.
            sharedPreferences.edit().putBoolean("we_remove_app", true).commit()

            // For package "com.example.foo" this gives "package:com.example.foo"; Locale.US keeps
            // the formatting independent of the device locale.
            val appUri = Uri.parse(String.format(Locale.US, "package:%s", appInfo.packageName))
            val appDeleteIntent: Intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
                data = appUri
                // Asks the uninstaller to report the outcome as a result code.
                putExtra(Intent.EXTRA_RETURN_RESULT, true)
            }
            // Null means no activity could handle the intent, and the app is skipped.
            val result = launchForResult(appDeleteIntent).await()

            if (result != null) {
                val data = result.data
                val keys = data?.extras?.keySet()?.joinToString()
                DebugLog.tag(AppManagerFragment.TAG).d("data = $keys; resultCode = ${result.resultCode}")

                // Only RESULT_OK counts; a cancelled or failed uninstall leaves the app listed and
                // the total unchanged.
                if (result.resultCode == Activity.RESULT_OK) {
                    val sharedPreferences = RedCleanerApp.instance().getSharedPreferences("sp_clean_check", Context.MODE_PRIVATE)
                    sharedPreferences.edit().putBoolean("we_remove_app", true).commit()

                    // Two confirmed apps of 30000 and 20000 bytes leave the total at 50000.
                    totalFreedBytes.set(totalFreedBytes.get() + appInfo.size.toLong())
                    adapter?.removeElement(appInfo)
                }
            }

        } catch (ex: CancellationException) {
            // Rethrown so that cancelling the coroutine stops the loop instead of being logged
            // like an error.
            throw ex
        } catch (ex: Exception) {
            // Other failures are logged and the loop goes on with the next app.
            Logger.log(this, LogLevel.ERROR, ex)
        }
    }

    val sharedPreferences = RedCleanerApp.instance().getSharedPreferences("sp_clean_check", Context.MODE_PRIVATE)
    sharedPreferences.edit().putBoolean("we_remove_app", true).commit()

    // With no confirmed removal, no completion screen is shown and no update event is sent.
    if (totalFreedBytes.get() > 0) {
        val freed = CleanerUtils.formatSize(totalFreedBytes.get())

        // The fragment may have been detached during the awaited dialogs, so the screen is shown
        // only while it is added.
        if (isAdded) {
            showCleanResult(ItemSummary(getString(R.string.appManagerCompleteTitle), freed.value, freed.unit))
        }

        // Sent whether or not the fragment is still added.
        afterCleanVM.updateEvents.trySend(MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAppManager(cleanedSize = totalFreedBytes.get()))
    }
}

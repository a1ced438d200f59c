/*
 * Background work that opens the uninstall state screen for the package name in its input data.
 */
package com.zensavan.ui.uninstall_app_state_screen

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters

class StartActivityWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {

        // A missing name becomes Unknown, which is not empty, so the activity still shows its
        // dialog.
        val packageName = inputData.getString("package_name")

        // NEW_TASK is needed to start an activity from a non-activity context; the other flags
        // give the screen its own task, kept out of recents.
        val intent = Intent(this.context, UninstallAppStateActivity::class.java)
            .putExtra("extra_uninstall_package_name",  packageName ?: "Unknown")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)

        return Result.success()
    }

}

package com.zensavan.ui.uninstall_app_state_screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

/**
 * An app was uninstalled (PACKAGE_FULLY_REMOVED, data "package:<name>"): StartActivityWorker opens
 * the screen that offers to clean what it left.
 */
class PackageRemovedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        val work = OneTimeWorkRequest.Builder(StartActivityWorker::class.java)
            .setInputData(workDataOf("package_name" to packageName))
            .build()
        WorkManager.getInstance(context).enqueue(work)
    }
}

/*
 * Counts the locked apps that CleanerUtils reports for the view model's application context.
 */
package app.tools

import android.app.Application
import app.video.CleanerUtils

class LockedAppsCounter(private val viewModel: ToolsViewModel) {
    fun count(): Int = CleanerUtils.getLockedApps(viewModel.getApplication<Application>()).size
}

/*
 * Publishes Loading, builds the app list off the main thread, then publishes AppListResult with
 * that list, all through the view model's state.
 */
package app.applocker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Loads the app list of the app locker setup screen on LoadApps (the screen's only event).
 */
class UiEventCollector(
    private val viewModel: PermissionAppOnLockFragmentVM
) : FlowCollector<PermissionAppOnLockFragmentVM.UiEvent> {
    override suspend fun emit(value: PermissionAppOnLockFragmentVM.UiEvent) {
        when (value) {
            PermissionAppOnLockFragmentVM.UiEvent.LoadApps -> {
                viewModel.state.value = PermissionAppOnLockFragmentVM.ViewState.Loading
                // Only the list fetch runs on the IO dispatcher; both state writes happen in the
                // collecting coroutine's context.
                val apps = withContext(Dispatchers.IO) {
                    GetAppListCoroutine(viewModel).getAppList()
                }
                viewModel.state.value = PermissionAppOnLockFragmentVM.ViewState.AppListResult(apps)
            }
        }
    }
}

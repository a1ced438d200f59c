/*
 * Handles LoadApps by setting Loading, running AppListLoader on the IO dispatcher, then publishing
 * the result as AppListResult.
 */
package app.applocker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class IntentCollector(
    private val owner: AppLockerFragmentVM
) : FlowCollector<AppLockerFragmentVM.ViewIntent> {
    override suspend fun emit(value: AppLockerFragmentVM.ViewIntent) {
        when (value) {
            AppLockerFragmentVM.ViewIntent.LoadApps -> {
                owner.uiState.value = AppLockerFragmentVM.UiState.Loading
                // withContext suspends the collector until loading finishes, so a second LoadApps
                // waits its turn.
                val apps = withContext(Dispatchers.IO) {
                    AppListLoader(owner).load()
                }
                owner.uiState.value = AppLockerFragmentVM.UiState.AppListResult(apps)
            }
        }
    }
}

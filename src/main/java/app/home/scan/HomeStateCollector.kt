/*
 * Passes every posted scan state straight to the fragment's updateState.
 */
package app.home.scan

class HomeStateCollector (private val fragment: CleanToolsFragment) {
    fun emit(state: HomeViewModel.JunkScanUiState) {
        fragment.updateState(state)
    }
}

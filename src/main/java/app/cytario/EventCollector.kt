/*
 * Turns each UI event into a series of writes to the view model's state holder. A start event
 * shows Loading, builds the app list on the IO dispatcher, then publishes it. A clean event shows
 * Loading and kills the chosen entries on IO. A finish event only asks for the boost animation.
 */
package app.cytario

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class EventCollector(
    private val viewModel: CytaRioViewModel
) : FlowCollector<CytaRioViewModel.UiEvent> {
    override suspend fun emit(value: CytaRioViewModel.UiEvent) {
        when (value) {
            CytaRioViewModel.UiEvent.Started -> {
                viewModel.state.value = CytaRioViewModel.CleanState.Loading
                val listing = withContext(Dispatchers.IO) {
                    this.getRunningAppList(viewModel = viewModel)
                }
                viewModel.state.value = CytaRioViewModel.CleanState.AppListResult(
                    result = listing
                )
            }

            is CytaRioViewModel.UiEvent.Clean -> {
                viewModel.state.value = CytaRioViewModel.CleanState.Loading

                try {
                    withContext(Dispatchers.IO) {
                        killProcesses(viewModel, value.appList)
                    }
                } catch (e: Exception) {
                    CytaRioViewModel.logger.debug("Cleaning exception!")
                } finally {
                    CytaRioViewModel.logger.debug("Cleaning finally!")
                    // This is set in finally, so the screen leaves Loading even when killing
                    // throws. The exception is only logged and is not rethrown.
                    viewModel.state.value = CytaRioViewModel.CleanState.Completed
                }
            }

            CytaRioViewModel.UiEvent.Finished -> {
                viewModel.state.value = CytaRioViewModel.CleanState.ShowBoostAnimation
            }
        }
    }
}

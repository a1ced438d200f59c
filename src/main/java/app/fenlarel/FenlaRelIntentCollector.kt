/*
 * Turns each UI event into a short sequence of writes to the view model's state: an event-specific
 * state, a yield, then Loading. Retry and Reset do the same work: they build the list on the IO
 * dispatcher, then publish Failed for an empty list or AppListResult otherwise. Clean runs the
 * cleaner on IO, logs any exception, and publishes CleanCompleted with the cleaned size whether or
 * not cleaning succeeded.
 */
package app.fenlarel

import kotlinx.coroutines.yield
import app.fenlarel.FenlaRelFragmentVM as FenlaRelViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FenlaRelIntentCollector constructor(
    private val viewModel: FenlaRelViewModel
) : FlowCollector<FenlaRelViewModel.UiEvent> {
    /**
     * The flow's collect calls emit for one event at a time, so an event waiting on an IO step
     * holds back the next event until that step returns.
     */
    override suspend fun emit(value: FenlaRelViewModel.UiEvent) {
        when (value) {
            FenlaRelViewModel.UiEvent.Start -> {
                viewModel.state.value = FenlaRelViewModel.UiState.Idle
                // The yield suspends briefly so that other coroutines watching state can see the
                // transient value before Loading replaces it.
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }
            FenlaRelViewModel.UiEvent.Stop -> {
                viewModel.state.value = FenlaRelViewModel.UiState.Empty
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }
            FenlaRelViewModel.UiEvent.Retry -> {
                viewModel.state.value = FenlaRelViewModel.UiState.Empty
                yield()
                val elements = withContext(Dispatchers.IO) {
                    PreparedListCoroutine(viewModel).prepare()
                }
                // The list from prepare decides the outcome: an empty list gives Failed, and any
                // other list gives AppListResult carrying that list.
                viewModel.state.value = if (elements.isEmpty()) { FenlaRelViewModel.UiState.Failed } else { FenlaRelViewModel.UiState.AppListResult(elements) }
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }
            is FenlaRelViewModel.UiEvent.GoToNextScreen -> {
                viewModel.state.value = FenlaRelViewModel.UiState.NextScreen(value.value)
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }
            is FenlaRelViewModel.UiEvent.Clean -> {
                viewModel.state.value = FenlaRelViewModel.UiState.Empty
                // Stays 0 when cleaning fails, so the result is always published once
                var cleanedSize = 0L
                // A failing clean does not end the collector's loop, so later events are still
                // handled.
                try {
                    cleanedSize = withContext(Dispatchers.IO) {
                        CleaningCoroutine(value.files, viewModel).clean()
                    }
                } catch (e: Exception) {
                    debugLog("e").log("Cleaning exception!")
                }
                finally {
                    debugLog("e").log("Cleaning finally!")
                    // This runs both after a normal return and after a caught exception, so the
                    // view always receives a CleanCompleted state.
                    viewModel.state.value = FenlaRelViewModel.UiState.CleanCompleted(cleanedSize)
                }
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }
            // These are the same steps as Retry.
            FenlaRelViewModel.UiEvent.Reset -> {
                viewModel.state.value = FenlaRelViewModel.UiState.Empty
                yield()
                val elements = withContext(Dispatchers.IO) {
                    PreparedListCoroutine(viewModel).prepare()
                }
                viewModel.state.value = if (elements.isEmpty()) { FenlaRelViewModel.UiState.Failed } else { FenlaRelViewModel.UiState.AppListResult(elements) }
                yield()
                viewModel.state.value = FenlaRelViewModel.UiState.Loading
            }

        }
    }
}

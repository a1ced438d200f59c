/*
 * Maps each navigation intent to a short pulse of state: Start gives Empty, Stop gives Ready,
 * Refresh gives Working and Reset gives Done. Each pulse then returns to Idle, which is also the
 * state that NavigationControlViewModel starts in.
 */
package app.mainscreen

import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.FlowCollector

class ExternalNavigationIntentCollector constructor(
    private val viewModel: NavigationControlViewModel
) : FlowCollector<NavigationControlViewModel.NavigationIntent> {
    override suspend fun emit(value: NavigationControlViewModel.NavigationIntent) {
        when (value) {
            NavigationControlViewModel.NavigationIntent.Start -> {
                viewModel.state.value = NavigationControlViewModel.NavigationState.Empty
                // A MutableStateFlow keeps only its latest value. The yield gives collectors a
                // chance to observe the pulse state before Idle overwrites it; without it they
                // might see only Idle.
                yield()
                viewModel.state.value = NavigationControlViewModel.NavigationState.Idle
            }
            NavigationControlViewModel.NavigationIntent.Stop -> {
                viewModel.state.value = NavigationControlViewModel.NavigationState.Ready
                yield()
                viewModel.state.value = NavigationControlViewModel.NavigationState.Idle
            }
            NavigationControlViewModel.NavigationIntent.Refresh -> {
                viewModel.state.value = NavigationControlViewModel.NavigationState.Working
                yield()
                viewModel.state.value = NavigationControlViewModel.NavigationState.Idle
            }
            NavigationControlViewModel.NavigationIntent.Reset -> {
                viewModel.state.value = NavigationControlViewModel.NavigationState.Done
                yield()
                viewModel.state.value = NavigationControlViewModel.NavigationState.Idle
            }
        }
    }
}

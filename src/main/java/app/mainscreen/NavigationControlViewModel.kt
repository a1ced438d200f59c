/*
 * Holds navigation state in a StateFlow that starts at Idle. Intents arrive through an unbounded
 * channel, which a coroutine in viewModelScope drains for the life of the view model. Each intent
 * is handed to ExternalNavigationIntentCollector, which writes the resulting state back here.
 */
package app.mainscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class NavigationControlViewModel : ViewModel() {
    sealed class NavigationState {
        object Empty : NavigationState()

        object Idle : NavigationState()

        object Ready : NavigationState()

        object Working : NavigationState()

        object Done : NavigationState()
    }

    sealed class NavigationIntent {
        object Start : NavigationIntent()

        object Stop : NavigationIntent()

        object Reset : NavigationIntent()

        object Refresh : NavigationIntent()
    }

    /**
     * UNLIMITED capacity means send never suspends. Intents are handled in the order they are
     * sent.
     */
    val intents: Channel<NavigationIntent> = kotlinx.coroutines.channels.Channel(Channel.UNLIMITED)
    val state: MutableStateFlow<NavigationState> = kotlinx.coroutines.flow.MutableStateFlow(NavigationState.Idle)

    init {
        viewModelScope.launch {
            // A flow made by consumeAsFlow can be collected only once. Collection stops when
            // viewModelScope is cancelled as the view model is cleared.
            intents.consumeAsFlow()
                .collect(ExternalNavigationIntentCollector(this@NavigationControlViewModel))
        }
    }
}

/*
 * Keeps the app manager's screen state as a state flow that starts at Loading, and takes requests
 * through an unbounded event channel. In viewModelScope each received event goes to an
 * EventCollector, so collection ends when the view model is cleared.
 */
package app.manager

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AppManagerFragmentVM(application: Application): AndroidViewModel(application) {
    sealed class Event {
        object Refresh: Event()
    }

    sealed class State {
        object Loading: State()
        object Idle: State()
        data class AppListResult(val result: List<OptimizableElement>): State()
    }

    /**
     * Unlimited capacity lets senders like the fragment use trySend without suspending.
     */
    val events: Channel<Event> = Channel(Channel.UNLIMITED)
    val state = MutableStateFlow<State>(State.Loading)

    init {
        viewModelScope.launch {
            events.receiveAsFlow()
                    .collect(EventCollector(viewModel = this@AppManagerFragmentVM))
        }
    }
}

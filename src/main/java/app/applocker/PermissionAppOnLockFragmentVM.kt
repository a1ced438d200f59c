/*
 * Holds the state and event channel for the app-lock selection screen. The fragment sends events
 * into an unbounded channel, and a coroutine started in init, living as long as viewModelScope,
 * passes them to UiEventCollector. The state flow starts at Initial.
 */
package app.applocker

import android.app.Application
import app.elements.OptimizableElement
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PermissionAppOnLockFragmentVM(application: Application) : AndroidViewModel(application) {

    sealed class ViewState {
        object Initial : ViewState()
        object Loading : ViewState()
        data class AppListResult(val result: List<OptimizableElement>) : ViewState()
    }

    sealed class UiEvent {
        object LoadApps : UiEvent()
    }

    /**
     * With receiveAsFlow, each event is delivered to one collector only once.
     */
    val events: Channel<UiEvent> = Channel(capacity = Channel.UNLIMITED)

    val state: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Initial)

    init {

        viewModelScope.launch {
            events.receiveAsFlow().collect(UiEventCollector(this@PermissionAppOnLockFragmentVM))
        }


    }

}

/*
 * Holds the clean screen's state and a queue of UI events. EventCollector reads the events one at
 * a time in viewModelScope. The current CleanState is published through a StateFlow that starts at
 * Idle and keeps only the latest value.
 */
package app.cytario

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import logging.DebugLog
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CytaRioViewModel(application: Application) : AndroidViewModel(application) {

    sealed class CleanState {
        object Idle : CleanState()
        object Loading : CleanState()
        object ShowBoostAnimation : CleanState()
        object Completed : CleanState()
        data class AppListResult(val result: List<OptimizableElement>) : CleanState()
    }

    sealed class UiEvent {
        object Started : UiEvent()
        object Finished : UiEvent()
        data class Clean(val appList: List<OptimizableElement>) : UiEvent()
    }

    val state = MutableStateFlow<CleanState>(CleanState.Idle)
    /**
     * Unlimited capacity, so trySend from the fragment always enqueues while the channel is open.
     */
    val events = Channel<UiEvent>(Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            events.receiveAsFlow().collect(EventCollector(this@CytaRioViewModel))
        }
    }

    val app: Application get() = getApplication()

    companion object {
        private const val DEFAULT_INDEX = 0
        val logger = DebugLog.tag("CytaRioViewModel")
    }
}

/*
 * Tool intents queue in an unbounded channel, and tool state is kept in a flow that starts at
 * Started. A coroutine launched at construction pipes every intent, in send order, to
 * ToolsUpdateAfterCleanCollector, which receives this view model. Callers send on intents and
 * observe state.
 */
package app.livedata

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ToolsUpdateAfterCleanVM(application: Application) : AndroidViewModel(application) {

    sealed class ToolsIntent {
        object Running: ToolsIntent()

        object Cancel: ToolsIntent()

        object Dismiss: ToolsIntent()

        object Refresh: ToolsIntent()

        object Idle: ToolsIntent()
    }

    sealed class ToolsState {
        object Started: ToolsState()

        object Working: ToolsState()

        object Failed: ToolsState()

        object Cancelled: ToolsState()

        object Done: ToolsState()

        object Idle: ToolsState()

    }

    /**
     * Int.MAX_VALUE capacity means an unlimited buffer, so senders never suspend.
     */
    val intents = Channel<ToolsIntent>(Int.MAX_VALUE)

    /**
     * The initial value is Started, not Idle, so a new observer first sees Started.
     */
    val state = MutableStateFlow<ToolsState>(ToolsState.Started)

    init {
        viewModelScope.launch {
            intents.receiveAsFlow()
                .collect(ToolsUpdateAfterCleanCollector(this@ToolsUpdateAfterCleanVM))
        }
    }
}

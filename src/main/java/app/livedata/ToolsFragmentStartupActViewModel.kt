/*
 * Startup intents go into an unbounded channel, and startup state lives in a flow that starts at
 * Idle. A coroutine launched at construction feeds each received intent to StartupActionCollector,
 * which writes the resulting state back to stateFlow. Callers send on actionChannel and observe
 * stateFlow.
 */
package app.livedata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.ToolShortcut
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ToolsFragmentStartupActViewModel : ViewModel() {

    sealed class StartupIntent {
        object Dismiss : StartupIntent()

        data class SetStartupAction(val action: ToolShortcut) : StartupIntent()
    }

    sealed class StartupState {
        object Idle : StartupState()

        data class ResultStartupAction(val action: ToolShortcut) : StartupState()

    }

    /**
     * A capacity of Int.MAX_VALUE makes the channel unlimited, so sending never suspends.
     */
    val actionChannel = Channel<StartupIntent>(Int.MAX_VALUE)

    val stateFlow = MutableStateFlow<StartupState>(StartupState.Idle)

    init {
        // Collection runs until viewModelScope is cancelled when the view model is cleared.
        viewModelScope.launch {
            actionChannel.receiveAsFlow()
                .collect(StartupActionCollector(this@ToolsFragmentStartupActViewModel))
        }
    }
}

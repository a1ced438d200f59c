/*
 * Holds the app locker's state: view intents enter an unlimited channel, one IntentCollector
 * processes them in viewModelScope, and results are published through uiState.
 */
package app.applocker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class AppLockerFragmentVM(application: Application) : AndroidViewModel(application) {
    sealed class ViewIntent {
        object LoadApps : ViewIntent()
    }

    sealed class UiState {
        object Initial : UiState()
        object Loading : UiState()
        data class AppListResult(val result: List<OptimizableElement>) : UiState()
    }

    val viewIntents: Channel<ViewIntent> = Channel(Channel.UNLIMITED)
    val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Initial)

    init {
        viewModelScope.launch {
            // consumeAsFlow allows a single collector; intents are handled one at a time in send
            // order because collect waits for each emit.
            viewIntents.consumeAsFlow().collect(IntentCollector(this@AppLockerFragmentVM))
        }
    }
}

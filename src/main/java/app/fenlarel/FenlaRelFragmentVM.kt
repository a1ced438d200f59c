/*
 * Holds the state of the cache and junk cleaning screen. The UI sends UiEvent values into the
 * events channel, and the init block hands them to a FenlaRelIntentCollector. The start and clean
 * methods first set Loading, then launch a coroutine in viewModelScope. That coroutine replaces
 * the state with the list from PreparedListCoroutine or the byte total from CleaningCoroutine. The
 * stop and cleanNext methods set the state directly.
 */
package app.fenlarel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ElementItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

// ViewModel managing junk file screen state
class FenlaRelFragmentVM(application: Application) : AndroidViewModel(application) {

    //region states
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        data class AppListResult(val result: List<ElementItem>) : UiState()
        data class CleanCompleted(val size: Long) : UiState()
        data class NextScreen(val size: Long) : UiState()
        object Failed : UiState()
        object Empty : UiState()
    }

    sealed class UiEvent {
        object Stop : UiEvent()
        object Start : UiEvent()
        object Reset : UiEvent()
        object Retry : UiEvent()
        data class Clean(val files: List<ElementItem>) : UiEvent()
        data class GoToNextScreen(val value: Long) : UiEvent()
    }

    /**
     * With unlimited capacity, sending never suspends or fails for lack of room, so events queue
     * until the collector takes them.
     */
    val events = Channel<UiEvent>(Channel.UNLIMITED)
    /**
     * Starts as Loading so observers show a loading screen before any event arrives.
     */
    val state = MutableStateFlow<UiState?>(UiState.Loading)

    fun start() {
        // collect app cache files
        state.value = UiState.Loading
        // Tied to viewModelScope, so it is cancelled when the view model is cleared, and state
        // then stays Loading.
        viewModelScope.launch {
            state.value = UiState.AppListResult(PreparedListCoroutine(this@FenlaRelFragmentVM).prepare())
        }
    }

    fun stop() {
        state.value = UiState.Empty
    }

    fun clean(list: List<ElementItem>) {
        state.value = UiState.Loading
        viewModelScope.launch {
            // Suspends until every deletion is done; size is the removed byte total.
            val size = CleaningCoroutine(list, this@FenlaRelFragmentVM).clean()
            state.value = UiState.CleanCompleted(size)
        }
    }

    fun cleanNext(value: Long) {
        state.value = UiState.NextScreen(value)
    }
    //endregion

    //region views methods
    init {
        viewModelScope.launch {
            // With receiveAsFlow, each event reaches one collector exactly once, and collection
            // lasts for the life of the view model.
            events.receiveAsFlow().collect(FenlaRelIntentCollector(this@FenlaRelFragmentVM))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
    //endregion
}

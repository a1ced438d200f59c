/*
 * Holds the battery saver screen's state and takes its events. Each event sent to events is
 * received once, in order, by one IntentCollector bound to this view model. state starts at Idle
 * and is the StateFlow that the fragment collects.
 */
package battery_saver

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class BatterySaverFragmentVM(application: Application) : AndroidViewModel(application) {

    /**
     * Unlimited capacity, so the fragment's trySend calls never fail for a full buffer.
     */
    val events = Channel<Event>(Channel.UNLIMITED) // внутрений канал
    val state = MutableStateFlow<State>(State.Idle)

    /**
     * Runs in viewModelScope, so collecting lasts until the view model is cleared and carries on
     * across fragment recreation.
     */
    init {
        viewModelScope
            .launch { // зпускаем корутину в нашем вьюмодели.
                // подписываемся на канал его принимаем и вызываем экшен у этой вью модели.
                events
                        .receiveAsFlow()
                        .collect(IntentCollector(this@BatterySaverFragmentVM))
            }
    }

    sealed class Event {
        data class Clean(val appList: List<OptimizableElement>) : Event()
        object Reset : Event()
        object Load : Event()
    }

    sealed class State {
        object Idle : State() // пустое состояние
        object Loading : State()
        object Finished: State()
        object Ready: State()
        data class AppListResult(
            val result: List<OptimizableElement>
        ) : State()
    }

    companion object {

        const val defaultCode = 0

    }
}

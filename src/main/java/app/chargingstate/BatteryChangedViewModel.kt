package app.chargingstate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Activity-scoped state of the charging screen. The host sends ChargingStateEvents into events;
 * BatteryIntentCollector turns them into ChargingStates, which ChargingStateDialogFragment shows.
 */
class BatteryChangedViewModel(application: Application) : AndroidViewModel(application) {

    sealed class ChargingState {
        object Idle : ChargingState()

        data class BatteryInfoChanged(val info: BatteryStateData) : ChargingState()

        data class OptimizableAppsFound(val apps: List<OptimizableElement>) : ChargingState()
    }

    /** Written by BatteryIntentCollector; state is the same flow, read by the fragment. */
    val uiState = MutableStateFlow<ChargingState>(ChargingState.Idle)
    val state: StateFlow<ChargingState> get() = uiState

    val events = Channel<ChargingStateEvent>(Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            events.receiveAsFlow().collect(BatteryIntentCollector(this@BatteryChangedViewModel))
        }
    }
}

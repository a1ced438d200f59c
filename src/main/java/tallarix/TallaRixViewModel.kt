/*
 * Holds the cooler screen's event channel and UI state, and computes and stores the cooled CPU
 * temperature. From construction, events sent to the channel are collected in viewModelScope by an
 * IntentCollector that is given this view model. The state flow starts at Idle. cleaning() reads
 * the cpuTemperature field, so that field must be set before it is called.
 */
package tallarix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.elements.OptimizableElement
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TallaRixViewModel (application: Application) : AndroidViewModel(application) {
    /**
     * With UNLIMITED capacity, senders never suspend, and each event waits in the queue until the
     * collector started in init takes it.
     */
    val events: Channel<CoolerEvent> = Channel(Channel.UNLIMITED)
    val state = MutableStateFlow<CoolerUiState>(CoolerUiState.Idle)
    /**
     * If this is left at 0, cleaning() computes ceil(0) = 0, which is under 25 with an input of at
     * most 25, so it returns 37.
     */
    var cpuTemperature = 0

    sealed class CoolerUiState {
        object Loading : CoolerUiState()
        data class TemperatureResult(val cpuTemperature: Int) : CoolerUiState()
        data class AppListResult(val result: List<OptimizableElement>) : CoolerUiState()
        data class CleanCompleted(val cooledCPUTemperature: Int) : CoolerUiState()
        data class NextScreen(val cooledCPUTemperature: Int) : CoolerUiState()
        object Idle : CoolerUiState()
    }

    sealed class CoolerEvent {
        object CoolDown : CoolerEvent()
        object Load : CoolerEvent()
        data class GoToNextScreen(val cooledCPUTemperature: Int) : CoolerEvent()
    }

    init {
        viewModelScope.launch {
            events.receiveAsFlow().collect(IntentCollector(this@TallaRixViewModel))
        }
    }

    suspend fun cleaning(): Int{
        // Temperature drops by 30%; below 25 the current value is kept, or 37 if it is 25 or less
        val cooledCPUTemperature = when {
            // Worked values of ceil(t - 0.3t): t = 61 gives ceil(42.7) = 43; t = 30 gives 21,
            // under 25, so 30 is kept; t = 20 gives 14, so 37.
            ceil(cpuTemperature - 0.3 * cpuTemperature).toInt() < 25 && cpuTemperature > 25 -> cpuTemperature
            ceil(cpuTemperature - 0.3 * cpuTemperature).toInt() < 25 && cpuTemperature <= 25 -> 37
            else -> ceil(cpuTemperature - 0.3 * cpuTemperature).toInt()
        }
        val application = getApplication<Application>()
        val currentTime = System.currentTimeMillis()
        // The save finishes before the value is returned, so the caller gets the temperature only
        // after SaveCooledStateJob.save() has run with the time taken just before.
        withContext(Dispatchers.IO) {
            SaveCooledStateJob(application, currentTime, cooledCPUTemperature).save()
        }
        return cooledCPUTemperature
    }
}

package app.tools

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.home.scan.UiStateChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model of the Tools page. Events go through ToolsIntentCollector, which checks what each
 * tool would do and reports it as ToolsUiState. Slots of checkedStates: 0 junk cleaner,
 * 1 battery saver, 2 speed booster, 3 CPU cooler; true means the tool has something to do.
 */
class ToolsViewModel(application: Application) : AndroidViewModel(application) {

    enum class ToolsEvent {
        /** Full check of all tools (about 10 s). */
        OpenBatterySaver,
        /** Junk cleaner only (slot 0). */
        RefreshTools,
        /** Battery saver only (slot 1). */
        OpenTallaRix,
        /** Speed booster only (slot 2). */
        OpenFenlaRel,
        /** CPU temperature only (slot 3). */
        OpenCytaRio,
        /** Number of locked apps only. */
        OpenLockedApps
    }

    /** What countAppsFor counts: apps the battery saver or the speed booster would handle. */
    enum class ToolsAction { CleanFenlaRel, CoolCpu }

    sealed class ToolsUiState {
        object Loading : ToolsUiState()
        object CheckingCytaRio : ToolsUiState()
        object CheckingTallaRix : ToolsUiState()
        object CheckingLockedApps : ToolsUiState()
        data class CheckedTallaRixEmpty(val temperature: Int, val scan: Boolean) : ToolsUiState()
        data class CheckedTallaRixResult(val temperature: Int, val scan: Boolean) : ToolsUiState()
        data class CheckedBatterySaverEmpty(val scan: Boolean) : ToolsUiState()
        data class CheckedBatterySaverResult(val count: Int, val scan: Boolean) : ToolsUiState()
        data class CheckedCytaRioEmpty(val scan: Boolean) : ToolsUiState()
        data class CheckedCytaRioResult(val count: Int, val scan: Boolean) : ToolsUiState()
        data class CheckedLockedAppsResult(val count: Int) : ToolsUiState()
        data class CheckedFenlaRelResult(val count: Int, val size: Long, val scan: Boolean) : ToolsUiState()
        data class CheckedFenlaRelEmpty(val scan: Boolean) : ToolsUiState()
        /** index: first slot that has something to do, or -1. */
        data class CleanButtonTools(val index: Int, val single: Boolean) : ToolsUiState()
        object Idle : ToolsUiState()
    }

    val events = Channel<ToolsEvent>(Channel.UNLIMITED)
    /** The current state; every value reaches the page, also two set in a row (a result, then Idle). */
    val state = UiStateChannel<ToolsUiState>(ToolsUiState.Idle)
    val checkedStates = BooleanArray(4)

    init {
        viewModelScope.launch {
            events.receiveAsFlow().collect(ToolsIntentCollector(this@ToolsViewModel))
        }
    }

    /** Counts, off the main thread, the apps the given tool would handle now. */
    suspend fun countAppsFor(action: ToolsAction): Int = withContext(Dispatchers.IO) {
        with(NumberAppsCounter(this@ToolsViewModel, action)) { countApps() }
    }
}

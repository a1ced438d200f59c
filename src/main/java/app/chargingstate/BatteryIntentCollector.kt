package app.chargingstate

import app.chargingstate.BatteryChangedViewModel.ChargingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Pil durumu olaylarını işler ve ekran durumunu günceller.
 */
class BatteryIntentCollector(
    private val viewModel: BatteryChangedViewModel,
) : FlowCollector<ChargingStateEvent> {
    override suspend fun emit(event: ChargingStateEvent) {
        when (event) {
            is ChargingStateEvent.BatteryStatusEvent -> {
                // Charging is shown for one yield, giving observers a chance to see it before the
                // state falls back to Idle.
                viewModel.uiState.value = ChargingState.BatteryInfoChanged(event.status)
                yield()
                viewModel.uiState.value = ChargingState.Idle
            }

            ChargingStateEvent.IdleEvent -> {
                // Idle is set first, so the old list is not shown while the IO load runs.
                viewModel.uiState.value = ChargingState.Idle
                yield()
                val list = withContext(Dispatchers.IO) {
                    RunningAppListLoader(viewModel, this).load()
                }
                viewModel.uiState.value = ChargingState.OptimizableAppsFound(list)
                yield()
                viewModel.uiState.value = ChargingState.Idle
            }
        }
    }
}

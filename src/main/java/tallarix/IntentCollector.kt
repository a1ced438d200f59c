package tallarix

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.DebugLog

/**
 * Turns each event into a fixed sequence of UI states on viewModel.state; every branch ends on
 * Idle.
 */
class IntentCollector (val viewModel: TallaRixViewModel) : FlowCollector<TallaRixViewModel.CoolerEvent> {
    override suspend fun emit(value : TallaRixViewModel.CoolerEvent) {
        when(value) {
            TallaRixViewModel.CoolerEvent.Load -> {
                // first set loading state
                viewModel.state.value = TallaRixViewModel.CoolerUiState.Loading

                // get cpu temperature first
                val application: Application = viewModel.getApplication()
                // The load runs on the IO dispatcher, and the result is written back on the
                // collector's own context once withContext returns.
                viewModel.cpuTemperature = withContext(Dispatchers.IO) { viewModel.getCPUTemperature(application) }
                // first set the result
                viewModel.state.value = TallaRixViewModel.CoolerUiState.TemperatureResult(viewModel.cpuTemperature)

                // wait a moment before loading the app list
                delay(500)

                // then set applist result
                val runningApps = withContext(Dispatchers.IO) { viewModel.getRunningAppList() }
                // The app list is loaded only after the temperature state is posted and the 500 ms
                // delay has passed.
                viewModel.state.value = TallaRixViewModel.CoolerUiState.AppListResult(runningApps)

                // yield so the result is seen, then set to Idle
                yield()
                viewModel.state.value = TallaRixViewModel.CoolerUiState.Idle
            }

            is TallaRixViewModel.CoolerEvent.CoolDown -> {
                // first set loading state
                viewModel.state.value = TallaRixViewModel.CoolerUiState.Loading

                // get new cpu temperature
                var newCpuTemperature : Int = viewModel.cpuTemperature
                // newCpuTemperature keeps the previous reading, so if cleaning throws,
                // CleanCompleted reports the old temperature.
                try {
                    newCpuTemperature = viewModel.cleaning()
                } catch (e:Exception) {
                    DebugLog.tag("c").log("Cleaning exception!")
                } finally {
                    DebugLog.tag("c").log("Cleaning finally!")
                    // Runs in finally, so CleanCompleted and Idle are posted whether cleaning
                    // returns or throws.
                    viewModel.state.value = TallaRixViewModel.CoolerUiState.CleanCompleted(newCpuTemperature)

                    // yield so the result is seen, then set to Idle
                    yield()
                    viewModel.state.value = TallaRixViewModel.CoolerUiState.Idle
                }

            }
            is TallaRixViewModel.CoolerEvent.GoToNextScreen -> {
                // next screen info
                viewModel.state.value = TallaRixViewModel.CoolerUiState.NextScreen(value.cooledCPUTemperature)
                // yield so the result is seen, then set to Idle
                yield()
                viewModel.state.value = TallaRixViewModel.CoolerUiState.Idle
            }
        }
    }
}

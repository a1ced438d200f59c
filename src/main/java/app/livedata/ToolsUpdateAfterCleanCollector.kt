package app.livedata

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/**
 * Turns each ToolsIntent sent by the tool screens into the matching ToolsState on owner.state,
 * lets collectors see it, then sets Started again, so the same intent twice is seen twice.
 */
class ToolsUpdateAfterCleanCollector(
    private val owner: ToolsUpdateAfterCleanVM,
) : FlowCollector<ToolsUpdateAfterCleanVM.ToolsIntent> {

    override suspend fun emit(value: ToolsUpdateAfterCleanVM.ToolsIntent) {
        owner.state.value = when (value) {
            ToolsUpdateAfterCleanVM.ToolsIntent.Running -> ToolsUpdateAfterCleanVM.ToolsState.Working
            ToolsUpdateAfterCleanVM.ToolsIntent.Cancel -> ToolsUpdateAfterCleanVM.ToolsState.Cancelled
            ToolsUpdateAfterCleanVM.ToolsIntent.Dismiss -> ToolsUpdateAfterCleanVM.ToolsState.Done
            ToolsUpdateAfterCleanVM.ToolsIntent.Refresh -> ToolsUpdateAfterCleanVM.ToolsState.Started
            ToolsUpdateAfterCleanVM.ToolsIntent.Idle -> ToolsUpdateAfterCleanVM.ToolsState.Idle
        }
        yield()
        owner.state.value = ToolsUpdateAfterCleanVM.ToolsState.Started
    }
}

/*
 * Turns each startup intent into a state on the owner's stateFlow: Dismiss resets it to Idle, and
 * SetStartupAction publishes a result that carries the intent's shortcut.
 */
package app.livedata

import kotlinx.coroutines.flow.FlowCollector

class StartupActionCollector(
    private val owner: ToolsFragmentStartupActViewModel,
) : FlowCollector<ToolsFragmentStartupActViewModel.StartupIntent> {

    override suspend fun emit(value: ToolsFragmentStartupActViewModel.StartupIntent) {
        if (value == ToolsFragmentStartupActViewModel.StartupIntent.Dismiss) {
            owner.stateFlow.value = ToolsFragmentStartupActViewModel.StartupState.Idle
        } else if (value is ToolsFragmentStartupActViewModel.StartupIntent.SetStartupAction) {
            // StateFlow skips a value equal to the current one, so setting the same shortcut twice
            // in a row notifies observers only once.
            owner.stateFlow.value =
                ToolsFragmentStartupActViewModel.StartupState.ResultStartupAction(value.action)
        }
    }
}

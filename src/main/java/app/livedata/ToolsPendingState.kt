/*
 * Three pending states that ToolsViewModel stores and sends along with result codes.
 */
package app.livedata

sealed class ToolsPendingState {
    object Loaded: ToolsPendingState()
    object Empty: ToolsPendingState()
    object Failed: ToolsPendingState()
}

/*
 * Holds one SingleEventLiveData of ToolShortcut values, shared by whoever obtains the same view
 * model.
 */
package app.livedata

import androidx.lifecycle.ViewModel
import app.navigation.ToolShortcut

class EventViewModel : ViewModel() {
    val events = SingleEventLiveData<ToolShortcut>()
}

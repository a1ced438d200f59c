package app.livedata

import androidx.lifecycle.ViewModel
import app.navigation.ToolShortcut

/**
 * Holds a one-shot startup action, and null can be posted as a value.
 */
class ViewModelWithActions : ViewModel() {
    // одноразовое событие со стартовым действием
    val actions = SingleEventLiveData<ToolShortcut?>()
}

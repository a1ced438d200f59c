package app.livedata

import androidx.lifecycle.ViewModel

class ToolsViewModel : ViewModel() {
    var counter = 0
    // текущее состояние инструмента
    var state: ToolsPendingState? = ToolsPendingState.Empty
    // флаг активности инструмента
    var active = false
    // код результата вместе с текущим состоянием
    val resultEvents = SingleEventLiveData<Pair<Int, ToolsPendingState?>>()
    val countLive = SingleEventLiveData<Int?>()
    // true после активации, false после деактивации
    val busyLive = SingleEventLiveData<Boolean?>()
    // отправка кода результата вместе с текущим состоянием
    fun postResult(resultCode: ResultCode) {
        // Posts the ordinal, so RESULT_CANCELED arrives as 0 and RESULT_OK as 1, paired with the
        // state at the time of the call.
        resultEvents.value = Pair(resultCode.ordinal, state)
    }
    // деактивация
    fun deactivate() {
        state = ToolsPendingState.Empty
        busyLive.value = false
        active = false
    }

    // активация
    fun activate(newState: ToolsPendingState?) {
        // newState may be null, and postResult then pairs the code with null.
        state = newState
        busyLive.value = true
        active = true
    }
}

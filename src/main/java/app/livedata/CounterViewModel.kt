package app.livedata

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All three event holders take nullable values, so null can be posted as an event.
 */
class CounterViewModel: ViewModel() {
    val countLive = SingleEventLiveData<Int?>()

    init {
        // экземпляр создаётся, но нигде не сохраняется
        SingleEventLiveData<Any?>()
    }

    val progressLive = SingleEventLiveData<Int?>()
    val doneLive = SingleEventLiveData<Boolean?>()
    // флаг запуска, безопасный для разных потоков
    var startedFlag = AtomicBoolean(false)
    var paused = false
}

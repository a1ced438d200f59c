/*
 * Keeps an integer battery level in LiveData that lives as long as the application-scoped view
 * model. It starts from CleanerUtils.getNotificationLayoutId, is replaced through updateLevel, and
 * is exposed read-only as batteryLevel.
 */
package app.livedata

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.CleanerUtils

class BatteryLevelViewModel(application: Application) : AndroidViewModel(application) {

    private val batteryLevelData = MutableLiveData(CleanerUtils.getNotificationLayoutId(getApplication()))

    fun updateLevel(level: Int) {
        batteryLevelData.value = level
    }

    val batteryLevel: LiveData<Int>
        get() = batteryLevelData
}

/*
 * Holds the profile page's events and state: events queue in an unbounded channel and one
 * coroutine in viewModelScope hands each, in order, to a ProfileIntentCollector built with this
 * view model, while uiState, starting Empty, is what the fragment renders.
 */
package app.profile

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ProfileFragmentVM(application: Application) : AndroidViewModel(application) {

    sealed class ProfileEvent {
        data class UpdateCleanedSize(val cleanedBytes: Long) : ProfileEvent()

        object LoadCleanedBytes : ProfileEvent()

        object LoadUsedDays : ProfileEvent()
    }

    sealed class ProfileState {

        object Empty : ProfileState()

        data class AllAppCleanedSize(val totalBytes: Long) : ProfileState()

        data class AppUsedPeriod(val countDays: Int) : ProfileState()
    }

    /**
     * Capacity Int.MAX_VALUE means sends never wait or fail for room; receiveAsFlow gives each
     * event to one collector only.
     */
    val events = Channel<ProfileEvent>(Int.MAX_VALUE)
    val uiState = MutableStateFlow<ProfileState>(ProfileState.Empty)

    /** The application context, where the usage figures are stored. */
    val context: Context? get() = getApplication<Application>()

    init {
        viewModelScope.launch {
            events.receiveAsFlow().collect(ProfileIntentCollector(this@ProfileFragmentVM))
        }
    }
}

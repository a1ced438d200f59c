/*
 * Holds the state of a clean-up pass for the main tools screen. Senders queue UpdateEvent values
 * on updateEvents, one per cleaned category, usually between UpdateStarted and UpdateFinished. A
 * coroutine started at construction drains that channel into UpdateIntentCollector, which is given
 * this view model. uiState is a separate StateFlow of CheckEvent values for observers. Neither the
 * channel nor the StateFlow is written anywhere else in this class.
 */
package app.livedata

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class MainToolsUpdateAfterCleanVM(application: Application) : AndroidViewModel(application) {

    /**
     * Capacity Int.MAX_VALUE equals Channel.UNLIMITED, so send never suspends and trySend succeeds
     * while the channel is open. Events wait in the queue until the collector takes them.
     */
    val updateEvents = Channel<UpdateEvent>(Int.MAX_VALUE)
    /**
     * Starts at CheckStarted, not CheckIdle, so an observer that subscribes before anything is
     * emitted sees a started check. Being a StateFlow, it keeps only the latest value and skips a
     * value equal to the current one.
     */
    val uiState = MutableStateFlow<CheckEvent>(CheckEvent.CheckStarted)

    init {
        // Forward every queued update event to the collector for the lifetime of the view model
        viewModelScope.launch {
            // consumeAsFlow allows one collection only. When viewModelScope is cancelled on
            // clearing, the channel is cancelled with it, so any later send fails.
            updateEvents.consumeAsFlow().collect(UpdateIntentCollector(this@MainToolsUpdateAfterCleanVM))
        }
    }

    /**
     * Each category event carries its cleanedSize as a Long. Because these are data classes, two
     * events of one category with the same size compare equal.
     */
    sealed class UpdateEvent {
        object UpdateStarted : UpdateEvent()
        data class UpdateCacheMemory(val cleanedSize: Long) : UpdateEvent()
        data class UpdateTempFiles(val cleanedSize: Long) : UpdateEvent()
        data class UpdateThumbnails(val cleanedSize: Long) : UpdateEvent()
        data class UpdateLogFiles(val cleanedSize: Long) : UpdateEvent()
        data class UpdateAdsJunk(val cleanedSize: Long) : UpdateEvent()
        data class UpdateScreenshots(val cleanedSize: Long) : UpdateEvent()
        data class UpdateOldApk(val cleanedSize: Long) : UpdateEvent()
        data class UpdateNotInstalledApk(val cleanedSize: Long) : UpdateEvent()
        data class UpdateBigFiles(val cleanedSize: Long) : UpdateEvent()
        data class UpdateCameraVideos(val cleanedSize: Long) : UpdateEvent()
        data class UpdateOtherVideos(val cleanedSize: Long) : UpdateEvent()
        data class UpdateSystemDownloads(val cleanedSize: Long) : UpdateEvent()
        data class UpdateArchives(val cleanedSize: Long) : UpdateEvent()
        data class UpdateDocuments(val cleanedSize: Long) : UpdateEvent()
        data class UpdateAudioFiles(val cleanedSize: Long) : UpdateEvent()
        data class UpdateDuplicateImage(val cleanedSize: Long) : UpdateEvent()
        data class UpdateAppManager(val cleanedSize: Long) : UpdateEvent()
        object UpdateFinished: UpdateEvent()
    }

    /**
     * Mirrors UpdateEvent name for name, with Checked in place of Update, and adds CheckIdle,
     * which has no Update counterpart.
     */
    sealed class CheckEvent {
        object CheckIdle : CheckEvent()
        object CheckStarted : CheckEvent()
        object CheckFinished : CheckEvent()
        data class CheckedCacheMemory(val cleanedSize: Long) : CheckEvent()
        data class CheckedTempFiles(val cleanedSize: Long) : CheckEvent()
        data class CheckedThumbnails(val cleanedSize: Long) : CheckEvent()
        data class CheckedLogFiles(val cleanedSize: Long) : CheckEvent()
        data class CheckedAdsJunk(val cleanedSize: Long) : CheckEvent()
        data class CheckedScreenshots(val cleanedSize: Long) : CheckEvent()
        data class CheckedOldApk(val cleanedSize: Long) : CheckEvent()
        data class CheckedNotInstalledApk(val cleanedSize: Long) : CheckEvent()
        data class CheckedBigFiles(val cleanedSize: Long) : CheckEvent()
        data class CheckedCameraVideos(val cleanedSize: Long) : CheckEvent()
        data class CheckedOtherVideos(val cleanedSize: Long) : CheckEvent()
        data class CheckedSystemDownloads(val cleanedSize: Long) : CheckEvent()
        data class CheckedArchives(val cleanedSize: Long) : CheckEvent()
        data class CheckedDocuments(val cleanedSize: Long) : CheckEvent()
        data class CheckedAudioFiles(val cleanedSize: Long) : CheckEvent()
        data class CheckedDuplicateImage(val cleanedSize: Long) : CheckEvent()
        data class CheckedAppManager(val cleanedSize: Long) : CheckEvent()
    }
}

/*
 * Holds the event queue and the state for the file list screen. Events go into an unlimited
 * channel, so sending never suspends. One coroutine, started in viewModelScope at construction,
 * reads the events in order and hands each to a ToolDetailFileListCollector built with this view
 * model. The state starts as Loading.
 */
package app.clean.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ElementItem
import app.video.CleanCheckStore
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class FileListViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Starting id for the items numbered in PrepareListCoroutine.
         */
        const val FIRST_INDEX = 0
    }

    sealed class Event {
        object Idle: Event()
        data class LoadFileList(val files: List<String>, val toolType: CleanCheckStore.CleanCategory): Event()
        data class Clean(val files: List<ElementItem>): Event()
        data class GoToNextScreen(val value: Long): Event()
    }

    //=====================Outcome======================
    sealed class Outcome {
        object Failed: Outcome()
        object Empty: Outcome()
        data class FileListResult(val files: List<ElementItem>): Outcome()
        object Loading: Outcome()

        data class CleanCompleted(val bytes: Long): Outcome()
        data class NextScreen(val value: Long): Outcome()
    }
    //====================Communication======================
    val events = Channel<Event>(Channel.UNLIMITED)
    /**
     * A StateFlow keeps only the latest Outcome, so a new collector sees the current state rather
     * than every past one.
     */
    val uiState = MutableStateFlow<Outcome>(Outcome.Loading)

    init {
        viewModelScope.launch {
            events.consumeAsFlow().collect(ToolDetailFileListCollector(this@FileListViewModel))
        }
    }
}

/*
 * Holds the image-list screen's state as a StateFlow and takes requests as ImageListEvent values
 * on an unlimited channel. The channel is collected on viewModelScope by ImageListEventCollector.
 * Callers send to events and observe state. The shared dateFormat parses EXIF date strings for the
 * duplicate list builder.
 */
package app.clean.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ElementItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class ImageListViewModel(application: Application) : AndroidViewModel(application)
{

    companion object
    {
        const val DEFAULT_INDEX = 0
    }

    sealed class ImageListState
    {
        object InitialState: ImageListState()
        object EmptyState: ImageListState()
        object LoadingState: ImageListState()
        data class NextScreen(val value: Long): ImageListState()
        data class CleanCompleted(val value: Long): ImageListState()
        data class ImageListResult(val items: List<ElementItem>): ImageListState()
    }

    sealed class ImageListEvent
    {
        object IdleEvent: ImageListEvent()
        data class LoadImageList(val images: List<String>): ImageListEvent()
        data class LoadDuplicateImageList(val images: List<String>): ImageListEvent()
        data class Clean(val images: List<ElementItem>): ImageListEvent()
        data class GoToNextScreen(val value: Long): ImageListEvent()
    }

    /**
     * Starts at InitialState until an event changes it.
     */
    val state: MutableStateFlow<ImageListState> = MutableStateFlow(ImageListState.InitialState)
    /**
     * Unlimited capacity means sends are buffered rather than suspending or being refused.
     */
    val events: Channel<ImageListEvent> = Channel(Channel.UNLIMITED)
    /**
     * The pattern matches the EXIF DateTime layout. Locale.US keeps parsing independent of the
     * device locale.
     */
    val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)

    init
    {
        viewModelScope.launch {
            // receiveAsFlow hands each event to this single collector once, and collection ends
            // when viewModelScope is cancelled.
            events.receiveAsFlow().collect(ImageListEventCollector(this@ImageListViewModel))
        }
    }
}

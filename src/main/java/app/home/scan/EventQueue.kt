package app.home.scan

import app.home.scan.HomeViewModel.CleanEvent
import kotlinx.coroutines.channels.SendChannel

/**
 * Puts events on the home view model's channel without suspending; the channel is unlimited, so
 * an event is refused only once the channel is closed. [offer] tells whether it was taken.
 */
class EventQueue(private val channel: SendChannel<CleanEvent>) {

    fun send(event: CleanEvent) {
        channel.trySend(event)
    }

    fun offer(event: CleanEvent): Boolean = channel.trySend(event).isSuccess
}

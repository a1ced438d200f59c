package app.home.scan

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The home screen's (and the Tools page's) states, in the order the checks post them. A check posts
 * two or three states in a row without suspending (a card result, then the memory totals), and a
 * StateFlow would hand the screen only the last of them, so every state is queued here instead.
 * [value] is the last state posted; [flow] delivers each state once, to one collector, and keeps
 * them while none collects.
 */
class UiStateChannel<T>(initial: T) {

    private val channel = Channel<T>(Channel.UNLIMITED)

    val flow: Flow<T> = channel.receiveAsFlow()

    var value: T = initial
        set(state) {
            field = state
            channel.trySend(state)
        }
}

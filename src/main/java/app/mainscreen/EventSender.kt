package app.mainscreen

import kotlinx.coroutines.channels.SendChannel

/** Lets the Java observers queue an event: trySend returns an inline class that Java cannot call. */
object EventSender {
    @JvmStatic
    fun <E> send(channel: SendChannel<E>, event: E) {
        channel.trySend(event)
    }
}

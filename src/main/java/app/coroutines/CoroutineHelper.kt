package app.coroutines

import kotlinx.coroutines.yield

object CoroutineHelper {
    /** Lets the collectors of a state flow see one value before the next is written. */
    suspend fun pause() = yield()
}

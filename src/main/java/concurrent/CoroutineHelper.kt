package concurrent

import app.adapter.ElementItem
import app.clean.ui.CleanFilesCoroutine
import app.clean.ui.PrepareListCoroutine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.yield

/** Runs the file-list jobs on the given dispatcher and lets other coroutines run in between. */
object CoroutineHelper {
    suspend fun withContext(context: CoroutineContext, job: CleanFilesCoroutine): Long =
        kotlinx.coroutines.withContext(context) { job.clean() }

    suspend fun withContext(context: CoroutineContext, job: PrepareListCoroutine): MutableList<ElementItem> =
        kotlinx.coroutines.withContext(context) { job.prepare() }

    suspend fun yieldNow() = yield()
}

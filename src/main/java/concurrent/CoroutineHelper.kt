package concurrent

import app.adapter.ElementItem
import app.clean.ui.CleanFilesCoroutine
import app.clean.ui.PrepareListCoroutine
import kotlin.coroutines.CoroutineContext

/** Runs the file-list jobs on the given dispatcher. */
object CoroutineHelper {
    suspend fun withContext(context: CoroutineContext, job: CleanFilesCoroutine): Long =
        kotlinx.coroutines.withContext(context) { job.clean() }

    suspend fun withContext(context: CoroutineContext, job: PrepareListCoroutine): MutableList<ElementItem> =
        kotlinx.coroutines.withContext(context) { job.prepare() }
}

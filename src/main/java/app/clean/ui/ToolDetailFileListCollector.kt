package app.clean.ui

import concurrent.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield
import logging.DebugLog
import app.clean.ui.FileListViewModel as ToolDetailFileListFragmentVM

class ToolDetailFileListCollector(private val viewModel: ToolDetailFileListFragmentVM) :
    FlowCollector<ToolDetailFileListFragmentVM.Event> {

    /**
     * Every branch publishes one outcome, calls yield, then puts Loading back, so uiState holds
     * each outcome only until that reset.
     */
    override suspend fun emit(event: ToolDetailFileListFragmentVM.Event) {

        when (event) {

            is ToolDetailFileListFragmentVM.Event.Clean -> {

                // Always overwritten by the finally block below, whichever way the clean ends.
                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Failed

                var cleanedSize = 0L

                try {

                    cleanedSize = CoroutineHelper.withContext(
                        Dispatchers.IO,
                        CleanFilesCoroutine(event.files, viewModel)
                    )

                } catch (e: Exception) {

                    DebugLog.tag("f").debug("Cleaning exception!")

                } finally {

                    DebugLog.tag("f").debug("Cleaning finally!")

                    // Runs after success and after a caught Exception alike; if cleaning threw,
                    // the reported size stays 0.
                    viewModel.uiState.value =
                        ToolDetailFileListFragmentVM.Outcome.CleanCompleted(cleanedSize)

                }

                yield()

                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Loading

            }

            is ToolDetailFileListFragmentVM.Event.LoadFileList -> {

                // Not wrapped in try: if preparing the list throws, it propagates and uiState is
                // left unchanged.
                val files2 = CoroutineHelper.withContext(
                    Dispatchers.IO,
                    PrepareListCoroutine(event.toolType, event.files, viewModel)
                )

                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.FileListResult(files2)

                yield()

                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Loading

            }

            is ToolDetailFileListFragmentVM.Event.GoToNextScreen -> {

                viewModel.uiState.value =
                    ToolDetailFileListFragmentVM.Outcome.NextScreen(event.value)

                yield()
                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Loading

            }

            ToolDetailFileListFragmentVM.Event.Idle -> {

                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Empty

                yield()

                viewModel.uiState.value = ToolDetailFileListFragmentVM.Outcome.Loading
            }

        }

    }

}

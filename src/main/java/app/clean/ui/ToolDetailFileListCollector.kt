package app.clean.ui

import concurrent.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import logging.DebugLog

class ToolDetailFileListCollector(private val viewModel: FileListViewModel) :
    FlowCollector<FileListViewModel.Event> {

    /**
     * Every branch publishes one outcome, calls yieldNow, then puts Loading back, so uiState holds
     * each outcome only until that reset.
     */
    override suspend fun emit(event: FileListViewModel.Event) {

        when (event) {

            is FileListViewModel.Event.Clean -> {

                // Always overwritten by the finally block below, whichever way the clean ends.
                viewModel.uiState.value = FileListViewModel.Outcome.Failed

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
                        FileListViewModel.Outcome.CleanCompleted(cleanedSize)

                }

                CoroutineHelper.yieldNow()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            is FileListViewModel.Event.LoadFileList -> {

                // Not wrapped in try: if preparing the list throws, it propagates and uiState is
                // left unchanged.
                val fileItems = CoroutineHelper.withContext(
                    Dispatchers.IO,
                    PrepareListCoroutine(event.toolType, event.files, viewModel)
                )

                viewModel.uiState.value = FileListViewModel.Outcome.FileListResult(fileItems)

                CoroutineHelper.yieldNow()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            is FileListViewModel.Event.GoToNextScreen -> {

                viewModel.uiState.value =
                    FileListViewModel.Outcome.NextScreen(event.value)

                CoroutineHelper.yieldNow()
                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            FileListViewModel.Event.Idle -> {

                viewModel.uiState.value = FileListViewModel.Outcome.Empty

                CoroutineHelper.yieldNow()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading
            }

        }

    }

}

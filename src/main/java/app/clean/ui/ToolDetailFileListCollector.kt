/*
 * Turns each FileListViewModel event into outcomes written to the view model's uiState. Cleaning
 * and list preparation run on the IO dispatcher through CleanFilesCoroutine and
 * PrepareListCoroutine. The emit call suspends until that work returns, so events are handled one
 * after another in the order they are collected. Each outcome is followed by a reset to Loading.
 */
package app.clean.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.DebugLog

class ToolDetailFileListCollector(private val viewModel: FileListViewModel) :
    FlowCollector<FileListViewModel.Event> {

    /**
     * Every branch publishes one outcome, calls yield, then puts Loading back, so uiState holds
     * each outcome only until that reset.
     */
    override suspend fun emit(event: FileListViewModel.Event) {

        when (event) {

            is FileListViewModel.Event.Clean -> {

                // Failed stands while the cleaning runs and is always replaced in the finally
                // block below.
                viewModel.uiState.value = FileListViewModel.Outcome.Failed

                // This stays 0 when clean throws, so a failed run still reports CleanCompleted(0).
                var cleanedSize = 0L

                try {

                    cleanedSize = withContext(Dispatchers.IO) {
                        CleanFilesCoroutine(event.files, viewModel).clean()
                    }

                } catch (e: Exception) {

                    DebugLog.tag("f").debug("Cleaning exception!")

                } finally {

                    DebugLog.tag("f").debug("Cleaning finally!")

                    viewModel.uiState.value =
                        FileListViewModel.Outcome.CleanCompleted(cleanedSize)

                }

                // Suspends once so other coroutines waiting on the dispatcher, such as state
                // observers, can run before Loading overwrites the outcome.
                yield()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            is FileListViewModel.Event.LoadFileList -> {

                val fileItems = withContext(Dispatchers.IO) {
                    PrepareListCoroutine(event.toolType, event.files, viewModel).prepare()
                }

                viewModel.uiState.value = FileListViewModel.Outcome.FileListResult(fileItems)

                yield()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            is FileListViewModel.Event.GoToNextScreen -> {

                viewModel.uiState.value =
                    FileListViewModel.Outcome.NextScreen(event.value)

                yield()
                viewModel.uiState.value = FileListViewModel.Outcome.Loading

            }

            FileListViewModel.Event.Idle -> {

                viewModel.uiState.value = FileListViewModel.Outcome.Empty

                yield()

                viewModel.uiState.value = FileListViewModel.Outcome.Loading
            }

        }

    }

}

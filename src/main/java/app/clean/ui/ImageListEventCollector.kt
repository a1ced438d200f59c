package app.clean.ui

import app.adapter.ElementItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.DebugLog

/**
 * Handles the image screen's events one at a time. Every branch publishes one state, yields so the
 * screen can see it, then puts InitialState back, which the screen ignores.
 */
class ImageListEventCollector(private val viewModel: ImageListViewModel) :
    FlowCollector<ImageListViewModel.ImageListEvent> {

    override suspend fun emit(value: ImageListViewModel.ImageListEvent) {
        when (value) {
            ImageListViewModel.ImageListEvent.IdleEvent -> {
                viewModel.state.value = ImageListViewModel.ImageListState.LoadingState
            }

            is ImageListViewModel.ImageListEvent.LoadImageList -> {
                viewModel.state.value = ImageListViewModel.ImageListState.ImageListResult(
                    load { PreparedListCoroutine(value.images).run() }
                )
            }

            is ImageListViewModel.ImageListEvent.LoadDuplicateImageList -> {
                viewModel.state.value = ImageListViewModel.ImageListState.ImageListResult(
                    load { PreparedDuplicateListCoroutine(value.images, viewModel).run() }
                )
            }

            is ImageListViewModel.ImageListEvent.Clean -> {
                viewModel.state.value = ImageListViewModel.ImageListState.EmptyState
                var cleanedSize = 0L
                try {
                    cleanedSize = withContext(Dispatchers.IO) {
                        CleanImagesCoroutine(value.images, viewModel).run()
                    }
                } catch (e: Exception) {
                    DebugLog.tag("f").debug("Cleaning exception!")
                } finally {
                    // If cleaning threw, the reported size is what was summed before, 0.
                    viewModel.state.value = ImageListViewModel.ImageListState.CleanCompleted(cleanedSize)
                }
            }

            is ImageListViewModel.ImageListEvent.GoToNextScreen -> {
                viewModel.state.value = ImageListViewModel.ImageListState.NextScreen(value.value)
            }
        }
        yield()
        viewModel.state.value = ImageListViewModel.ImageListState.InitialState
    }

    /** Builds a list on the IO dispatcher; a failure gives an empty list, shown as the empty view. */
    private suspend fun load(prepare: () -> List<ElementItem>): List<ElementItem> =
        try {
            withContext(Dispatchers.IO) { prepare() }
        } catch (e: Exception) {
            DebugLog.tag("f").debug("Image list exception!")
            emptyList()
        }
}

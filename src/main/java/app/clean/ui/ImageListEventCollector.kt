/*
 * Runs each image-screen event through the view model's state. The two list events build their
 * list, Clean deletes the given images and reports the freed size, and GoToNextScreen passes its
 * value on. The heavy work runs on the IO dispatcher, while every state write stays in the
 * collecting coroutine.
 */
package app.clean.ui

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
            // IdleEvent only shows LoadingState; the list itself comes with a later LoadImageList
            // or LoadDuplicateImageList event.
            ImageListViewModel.ImageListEvent.IdleEvent -> {
                viewModel.state.value = ImageListViewModel.ImageListState.LoadingState
            }

            is ImageListViewModel.ImageListEvent.LoadImageList -> {
                viewModel.state.value = ImageListViewModel.ImageListState.ImageListResult(
                    withContext(Dispatchers.IO) { PreparedListCoroutine(value.images).run() }
                )
            }

            is ImageListViewModel.ImageListEvent.LoadDuplicateImageList -> {
                viewModel.state.value = ImageListViewModel.ImageListState.ImageListResult(
                    withContext(Dispatchers.IO) { PreparedDuplicateListCoroutine(value.images, viewModel).run() }
                )
            }

            is ImageListViewModel.ImageListEvent.Clean -> {
                // EmptyState is shown while the images are deleted off the main thread.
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
        // Without this suspension point, the result and the reset would be written back to back,
        // and a reader that samples only the latest value could miss the result.
        yield()
        viewModel.state.value = ImageListViewModel.ImageListState.InitialState
    }
}

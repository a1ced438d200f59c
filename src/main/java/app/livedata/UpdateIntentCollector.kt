/*
 * Maps each update event onto the owner's uiState. A per-category event publishes the matching
 * Checked state with its cleanedSize, then yields, then resets the state to CheckStarted.
 * UpdateStarted publishes CheckFinished, and UpdateFinished publishes CheckIdle, each followed by
 * the same yield and reset. The yield suspends the collecting coroutine between the two writes,
 * which gives observers of the conflating state flow a chance to see the intermediate state before
 * it is overwritten.
 */
package app.livedata

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/**
 * The class keeps no state of its own; every write goes to owner.uiState.
 */
class UpdateIntentCollector(
    private val owner: MainToolsUpdateAfterCleanVM,
) : FlowCollector<MainToolsUpdateAfterCleanVM.UpdateEvent> {

    /**
     * Collect calls emit for one event at a time and waits for it to return. Both writes of a
     * branch, including the suspension at yield, therefore finish before the next event is taken.
     */
    override suspend fun emit(value: MainToolsUpdateAfterCleanVM.UpdateEvent) {
        // For example, UpdateArchives with a cleanedSize of 1024 publishes CheckedArchives(1024),
        // suspends once, then publishes CheckStarted.
        when (value) {
            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAdsJunk -> {
                // Every branch ends on CheckStarted, so this write replaces CheckStarted rather
                // than an earlier Checked state.
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAdsJunk(value.cleanedSize)
                // Without this yield the two writes run back to back, and a collector would most
                // likely see only CheckStarted.
                yield()
                // Resetting here lets the next category event register as a change even if it
                // repeats the last one.
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAppManager -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAppManager(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateArchives -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedArchives(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAudioFiles -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAudioFiles(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateBigFiles -> {
                // The cleanedSize is passed through as received; no total is accumulated here.
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedBigFiles(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateCacheMemory -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCacheMemory(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateCameraVideos -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCameraVideos(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateDocuments -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDocuments(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateDuplicateImage -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDuplicateImage(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateLogFiles -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedLogFiles(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateNotInstalledApk -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedNotInstalledApk(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateOldApk -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOldApk(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateOtherVideos -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOtherVideos(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateScreenshots -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedScreenshots(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            // UpdateStarted is an object, so it is matched by equality, and it publishes
            // CheckFinished before the reset.
            MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateStarted -> {
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckFinished
                // This is the same suspension point as in the category branches, so CheckFinished
                // also gets a chance to be observed.
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateSystemDownloads -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedSystemDownloads(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateTempFiles -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedTempFiles(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            is MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateThumbnails -> {
                owner.uiState.value =
                    MainToolsUpdateAfterCleanVM.CheckEvent.CheckedThumbnails(value.cleanedSize)
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }

            // UpdateFinished publishes CheckIdle, then the same reset, so the flow rests on
            // CheckStarted after every event, including this last one.
            MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateFinished -> {
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckIdle
                yield()
                owner.uiState.value = MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted
            }
        }
    }
}

/*
 * Turns each CleanEvent into calls and writes on the shared HomeViewModel: its uiState,
 * cleanedBytes, toolCheckStates and itemCheckStates. A full scan posts loading states and then
 * runs the checks in a fixed order. A single recheck goes through recheck, which adds the cleaned
 * bytes before running one check again. toolCheckStates holds five useless-file flags, and
 * itemCheckStates is indexed in STAGES order; the scan functions also write fixed slots in both
 * lists.
 */
package app.home.scan

import app.home.scan.HomeViewModel.CleanEvent
import app.home.scan.HomeViewModel.JunkScanUiState.*
import app.home.scan.HomeViewModel.UselessFileTool
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the home screen's events one at a time, so no two checks change the view model's totals at
 * once.
 * - NoEvent: every card shows its loading state, then all checks run, then the memory totals and
 *   the useless-files alert are posted.
 * - CheckX(cleanedSize): another screen cleaned that tool; the bytes go to the cleaned total and
 *   the card is checked again.
 * - CheckUselessToolNeedClean(tool): that useless-files tool no longer needs cleaning.
 * - UpdateCleanedTools(stage): that tool is done (counted once).
 * - TestMediaStore: logs the storage figures.
 */
class HomeEventCollector(private val vm: HomeViewModel) : FlowCollector<CleanEvent> {

    override suspend fun emit(value: CleanEvent) {
        when (value) {
            CleanEvent.NoEvent -> {
                // Every loading state is written before the first check starts, so only the last
                // write remains in uiState.value afterwards.
                for (loading in listOf(
                    CheckingInstalledApp, CheckingCacheMemory, CheckingTempFiles, CheckingThumbnails,
                    CheckingLogFiles, CheckingAdsJunk, CheckingScreenshots, CheckingOldApk,
                    CheckingNotInstalledApk, CheckingBigFiles, CheckingSystemDownloads,
                    CheckingArchives, CheckingDocuments, CheckingAudioFiles, CheckingCameraVideos,
                    CheckingOtherVideos, CheckingDuplicatedImage,
                )) vm.uiState.value = loading
                vm.checkInstalledApp()
                vm.checkCacheMemory()
                vm.checkTempFiles()
                vm.checkThumbnails()
                vm.checkLogFiles()
                vm.checkAdsJunk()
                vm.checkScreenshots()
                vm.checkOldApk()
                vm.checkBigFiles()
                vm.checkSystemDownloads()
                vm.checkArchives()
                vm.checkDocuments()
                vm.checkAudioFiles()
                vm.checkCameraVideos()
                vm.checkOtherVideos()
                vm.checkDuplicatedImages()
                vm.checkMemoryUsage()
                // The icon flag is true while any useless-file flag is still true. For example,
                // flags false, true, false, false, false give true, and all false give false.
                vm.uiState.value = UpdateUselessToolNeedCleanIcon(vm.toolCheckStates.any { it })
            }
            is CleanEvent.CheckCacheMemory -> recheck(value.cleanedSize, CheckingCacheMemory) { vm.checkCacheMemory() }
            is CleanEvent.CheckTempFiles -> recheck(value.cleanedSize, CheckingTempFiles) { vm.checkTempFiles() }
            is CleanEvent.CheckThumbnails -> recheck(value.cleanedSize, CheckingThumbnails) { vm.checkThumbnails() }
            is CleanEvent.CheckLogFiles -> recheck(value.cleanedSize, CheckingLogFiles) { vm.checkLogFiles() }
            is CleanEvent.CheckAdsJunk -> recheck(value.cleanedSize, CheckingAdsJunk) { vm.checkAdsJunk() }
            is CleanEvent.CheckScreenshots -> recheck(value.cleanedSize, CheckingScreenshots) { vm.checkScreenshots() }
            is CleanEvent.CheckOldApk -> recheck(value.cleanedSize, CheckingOldApk) { vm.checkOldApk() }
            is CleanEvent.CheckNotInstalledApk ->
                recheck(value.cleanedSize, CheckingNotInstalledApk) { vm.checkNotInstalledApk() }
            is CleanEvent.CheckBigFiles -> recheck(value.cleanedSize, CheckingBigFiles) { vm.checkBigFiles() }
            is CleanEvent.CheckSystemDownloads ->
                recheck(value.cleanedSize, CheckingSystemDownloads) { vm.checkSystemDownloads() }
            is CleanEvent.CheckAudioFiles -> recheck(value.cleanedSize, CheckingAudioFiles) { vm.checkAudioFiles() }
            is CleanEvent.CheckArchives -> recheck(value.cleanedSize, CheckingArchives) { vm.checkArchives() }
            is CleanEvent.CheckDocuments -> recheck(value.cleanedSize, CheckingDocuments) { vm.checkDocuments() }
            is CleanEvent.CheckCameraVideos -> recheck(value.cleanedSize, CheckingCameraVideos) { vm.checkCameraVideos() }
            is CleanEvent.CheckOtherVideos -> recheck(value.cleanedSize, CheckingOtherVideos) { vm.checkOtherVideos() }
            is CleanEvent.CheckDuplicatedImages ->
                recheck(value.cleanedSize, CheckingDuplicatedImage) { vm.checkDuplicatedImages() }
            is CleanEvent.CheckInstalledApp -> recheck(value.cleanedSize, CheckingInstalledApp) { vm.checkInstalledApp() }
            is CleanEvent.CheckUselessToolNeedClean -> {
                // Maps the tool to its slot in toolCheckStates, in the same order as the first
                // five STAGES. The log-file and system-download scans clear slots 1 and 4
                // directly, so these numbers must stay in step with them.
                val index = when (value.tool) {
                    UselessFileTool.CacheMemory -> 0
                    UselessFileTool.LogFiles -> 1
                    UselessFileTool.TempFiles -> 2
                    UselessFileTool.AdsJunk -> 3
                    UselessFileTool.SystemDownloads -> 4
                }
                vm.toolCheckStates[index] = false
                vm.uiState.value = UpdateUselessToolNeedCleanIcon(vm.toolCheckStates.any { it })
            }
            is CleanEvent.UpdateCleanedTools -> {
                // A stage missing from STAGES gives -1 here, and indexing itemCheckStates with -1
                // throws.
                val index = STAGES.indexOf(value.tool)
                // The guard makes a repeated event for the same stage do nothing, so countToolDone
                // runs at most once per stage.
                if (!vm.itemCheckStates[index]) {
                    vm.itemCheckStates[index] = true
                    vm.countToolDone()
                }
            }
            is CleanEvent.TestMediaStore -> vm.testMediaStore(emptyList())
        }
    }

    /**
     * The steps run in a fixed order: the cleaned figure is posted, then the loading state, then
     * the check, and checkMemoryUsage runs last.
     */
    private suspend fun recheck(
        cleanedSize: Long,
        loading: HomeViewModel.JunkScanUiState,
        check: suspend () -> Unit
    ) {
        // cleanedBytes keeps growing across events, so cleaning 10 MB and then 5 MB leaves it at
        // 15 MB. A cleanedSize of 0 changes nothing here but still reposts the figure.
        vm.cleanedBytes += cleanedSize
        vm.uiState.value = UpdateMemoryCleaned(vm.toLogPercent(vm.cleanedBytes), vm.cleanedBytes, vm.cleanedNumberState)
        // Because this write comes after the cleaned figure, uiState.value holds the loading state
        // when check starts.
        vm.uiState.value = loading
        check()
        vm.checkMemoryUsage()
    }

    /**
     * Index i of STAGES is slot i of itemCheckStates. For example, Screenshots is 7 and
     * OtherVideos is 8, the slots their scans set directly, so reordering this list breaks that
     * match.
     */
    private companion object {
        /** The stages in itemCheckStates order. */
        val STAGES = listOf(
            CleanStage.CacheMemory, CleanStage.LogFiles, CleanStage.TempFiles,
            CleanStage.AdsJunk, CleanStage.SystemDownloads, CleanStage.Thumbnails,
            CleanStage.DuplicatePhotos, CleanStage.Screenshots, CleanStage.OtherVideos,
            CleanStage.CameraVideos, CleanStage.OldApk, CleanStage.NotInstalledApk,
            CleanStage.AllApplications, CleanStage.Archives, CleanStage.Documents,
            CleanStage.BigFiles, CleanStage.AudioFiles,
        )
    }
}

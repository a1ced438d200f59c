package app.home.scan

import android.app.Application
import android.os.Environment
import android.os.StatFs
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.fileitem.FileItem
import app.mainscreen.GroupPhotoSelection
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ln
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the junk-scan state for the home screen: selection flags, the category groups, storage
 * totals and the UI state channel. Cleaning events go into eventChannel and are handled by one
 * collector started in init. Each check method runs its check object as the block of withContext
 * on a chosen dispatcher and returns what that block returns.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Five flags that all start checked, which matches the number of UselessFileTool objects;
     * arrayListOf gives a mutable list, so entries can be flipped in place by index.
     */
    val toolCheckStates = arrayListOf(true, true, true, true, true)
    /**
     * Seventeen flags that all start unchecked, the same count as the Check events that carry a
     * cleanedSize in CleanEvent; nothing is selected until the user or other code sets an entry.
     */
    val itemCheckStates = arrayListOf(
        false, false, false, false, false,
        false, false, false, false, false,
        false, false, false, false, false,
        false, false,
    )

    /**
     * Locale.US keeps the digits and separators of this colon-separated date pattern fixed,
     * whatever the device locale is.
     */
    val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
    /**
     * These group holders are vars, so a whole group can be swapped for a fresh instance instead
     * of being cleared field by field.
     */
    var uselessFileGroup = UselessFileGroup()
    var mediaFileGroup = MediaFileGroup()
    var applicationGroup = ApplicationGroup()
    var otherGroup = OtherGroup()
    var memoryUsedGroup = MemoryUsedGroup()
    var cleanedNumberState = MemoryCleanedProgress()

    //region device
    val totalStorage: Long by lazy {
        // Two separate StatFs reads, of the system root and the data partition, are summed so that
        // the total covers both.
        val internalStat0 = StatFs(Environment.getRootDirectory().absolutePath)
        val internalStat1 = StatFs(Environment.getDataDirectory().absolutePath)
        val totalBytes0 = internalStat0.totalBytes
        val totalBytes1 = internalStat1.totalBytes
        // The log of the total size is the scale used by toLogPercent
        maxLogSize = ln(totalBytes0.toFloat() + totalBytes1)
        // The lazy block runs once, on the first read of totalStorage, and maxLogSize is set only
        // then. For 64 GiB in all (2^36 bytes), maxLogSize becomes 36 × ln 2 ≈ 24.95.
        totalBytes0 + totalBytes1
    }
    //endregion device

    var maxLogSize = 1f
    /**
     * Stays zero until other code stores a start time.
     */
    var startTime = 0L
    /**
     * With UNLIMITED capacity, a send never suspends and trySend never fails for lack of room, so
     * EventQueue callers outside coroutines can post at any rate; events wait until the init
     * collector takes them.
     */
    val eventChannel = Channel<CleanEvent>(Channel.UNLIMITED)

    /**
     * The event channel for callers that do not suspend: the Java click listener and the
     * fragment's collectors.
     */
    @JvmField
    val events = EventQueue(eventChannel)

    //region Home state
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * The cast widens the type argument to JunkScanUiState, so the channel can later hold any
     * state and not only Idle.
     */
    val uiState = UiStateChannel(JunkScanUiState.Idle as JunkScanUiState)

    /**
     * Bytes cleaned so far: each Check event adds the cleanedSize it carries.
     */
    var cleanedBytes = 0L

    /**
     * Collection runs in viewModelScope, so it stops when the view model is cleared. receiveAsFlow
     * hands each event to just one collector, in the order it was sent.
     */
    init {
        viewModelScope.launch {
            eventChannel.receiveAsFlow().collect(HomeEventCollector(this@HomeViewModel))
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as mounted. A read-only mount and every other state give false, so
     * callers that need to read but not write will still see false.
     */
    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return when (state) {
            Environment.MEDIA_MOUNTED -> true
            Environment.MEDIA_MOUNTED_READ_ONLY -> false
            else -> false
        }
    }

    /**
     * FenlaRelCleaner is passed as the withContext block, so it must be a suspending function of
     * CoroutineScope. It runs on IO, as do the big-file, cache, log, other-video, temp and
     * thumbnail checks; the rest run on Default.
     */
    suspend fun cleanFenlaRel(fenlaRel: ScanResult) =
        withContext(Dispatchers.IO, FenlaRelCleaner(fenlaRel, this))

    suspend fun checkAdsJunk() = withContext(Dispatchers.Default, AdsJunkCheck(this))

    suspend fun checkArchives() = withContext(Dispatchers.Default, ArchivesCheck(this))

    suspend fun checkAudioFiles() = withContext(Dispatchers.Default, AudioFilesCheck(this))

    suspend fun checkBigFiles() = withContext(Dispatchers.IO, BigFilesCheck(this))

    suspend fun checkCacheMemory() = withContext(Dispatchers.IO, CacheMemoryCheck(this))

    suspend fun checkCameraVideos() = withContext(Dispatchers.Default, CameraVideosCheck(this))

    suspend fun checkDocuments() = withContext(Dispatchers.Default, DocumentsCheck(this))

    suspend fun checkDuplicatedImages() = withContext(Dispatchers.Default, DuplicatedImagesCheck(this))

    suspend fun checkInstalledApp() = withContext(Dispatchers.Default, InstalledAppCheck(this))

    suspend fun checkLogFiles() = withContext(Dispatchers.IO, LogFilesCheck(this))

    suspend fun checkMemoryUsage() = withContext(Dispatchers.Default, MemoryUsageCheck(this))

    suspend fun checkNotInstalledApk() = withContext(Dispatchers.Default, NotInstalledApkCheck(this))

    suspend fun checkOldApk() = withContext(Dispatchers.Default, OldApkCheck(this))

    suspend fun checkOtherVideos() = withContext(Dispatchers.IO, OtherVideosCheck(this))

    suspend fun checkScreenshots() = withContext(Dispatchers.Default, ScreenshotsCheck(this))

    suspend fun checkSystemDownloads() = withContext(Dispatchers.Default, SystemDownloadsCheck(this))

    suspend fun checkTempFiles() = withContext(Dispatchers.IO, TempFilesCheck(this))

    suspend fun testMediaStore(fenlaRel: List<FileItem>) =
        withContext(Dispatchers.Default, MediaStoreCleaner())

    suspend fun checkThumbnails() = withContext(Dispatchers.IO, ThumbnailsCheck(this))


    //endregion

    sealed class UselessFileTool {
        // Five tools, sent in CheckUselessToolNeedClean events to say which one still has
        // something to clean.
        object CacheMemory : UselessFileTool()
        object LogFiles : UselessFileTool()
        object SystemDownloads : UselessFileTool()
        object TempFiles : UselessFileTool()
        object AdsJunk : UselessFileTool()
    }

    /**
     * Most categories have three states: Checking…, Checked… and a …Result that carries its scan
     * data and a firstCheck flag. Cache memory results hold a List<FileItem> and duplicated images
     * hold a GroupPhotoSelection. Every other category holds a ScanResult.
     */
    sealed class JunkScanUiState {
        object Idle : JunkScanUiState()

        object CheckingCacheMemory : JunkScanUiState()
        object CheckedCacheMemory : JunkScanUiState()
        data class CheckedCacheMemoryResult(
            val fenlaRel: List<FileItem>,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingTempFiles : JunkScanUiState()
        object CheckedTempFiles : JunkScanUiState()
        data class CheckedTempFilesResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingThumbnails : JunkScanUiState()
        object CheckedThumbnails : JunkScanUiState()
        data class CheckedThumbnailsResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingLogFiles : JunkScanUiState()
        object CheckedLogFiles : JunkScanUiState()
        data class CheckedLogFilesResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingAdsJunk : JunkScanUiState()
        object CheckedAdsJunk : JunkScanUiState()
        data class CheckedAdsJunkResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingScreenshots : JunkScanUiState()
        object CheckedScreenshots : JunkScanUiState()
        data class CheckedScreenshotsResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingOldApk : JunkScanUiState()
        object CheckedOldApk : JunkScanUiState()
        data class CheckedOldApkResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingNotInstalledApk : JunkScanUiState()
        object CheckedNotInstalledApk : JunkScanUiState()
        data class CheckedNotInstalledApkResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingBigFiles : JunkScanUiState()
        object CheckedBigFiles : JunkScanUiState()
        data class CheckedBigFilesResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingCameraVideos : JunkScanUiState()
        object CheckedCameraVideos : JunkScanUiState()
        data class CheckedCameraVideosResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingOtherVideos : JunkScanUiState()
        object CheckedOtherVideos : JunkScanUiState()
        data class CheckedOtherVideosResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingSystemDownloads : JunkScanUiState()
        object CheckedSystemDownloads : JunkScanUiState()
        data class CheckedSystemDownloadsResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingArchives : JunkScanUiState()
        object CheckedArchives : JunkScanUiState()
        data class CheckedArchivesResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingDocuments : JunkScanUiState()
        object CheckedDocuments : JunkScanUiState()
        data class CheckedDocumentsResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingAudioFiles : JunkScanUiState()
        object CheckedAudioFiles : JunkScanUiState()
        data class CheckedAudioFilesResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean

        ) : JunkScanUiState()

        object CheckingDuplicatedImage : JunkScanUiState()
        object CheckedDuplicatedImage : JunkScanUiState()
        data class CheckedDuplicatedImageResult(
            val fenlaRel: GroupPhotoSelection,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        object CheckingInstalledApp : JunkScanUiState()
        object CheckedInstalledApp : JunkScanUiState()
        data class CheckedInstalledAppResult(
            val fenlaRel: ScanResult,
            val firstCheck: Boolean
        ) : JunkScanUiState()

        /**
         * Sends the whole MemoryUsedGroup, so the UI takes its memory figures from this one
         * object.
         */
        data class UpdateMemoryUsedGroup(
            val memoryUsedGroup: MemoryUsedGroup,
        ) : JunkScanUiState()

        /**
         * Carries the cleaned amount both as a percentage and as a byte size, together with the
         * progress object.
         */
        data class UpdateMemoryCleaned(
            val memoryCleanedPercent: Int,
            val memoryCleanedSize: Long,
            val cleanedNumber: MemoryCleanedProgress
        ) : JunkScanUiState()

        /**
         * showOrHide tells the UI whether the useless-tool icon should show that there is
         * something to clean.
         */
        data class UpdateUselessToolNeedCleanIcon(val showOrHide: Boolean) : JunkScanUiState()
    }

    // Percentage of the value's logarithm against the logarithm of the total storage
    fun toLogPercent(value: Long): Int {
        // One is added so that 0 bytes give 0 rather than ln(0), which is -Infinity.
        val logValue = ln(value.toFloat() + 1)
        // This relies on totalStorage having been read already. Until then maxLogSize is still 1,
        // and a value of 1 GiB would come out as about 2079 instead of a figure up to 100.
        val logMax = maxLogSize

        // With 64 GiB in all, 1 GiB (2^30) gives 30 ln 2 × 100 / (36 ln 2) ≈ 83.3, truncated to
        // 83. The log scale pushes even small sizes high on the bar, and toInt drops the fraction.
        return ((logValue * 100) / logMax).toInt()
    }

    /**
     * Events posted through eventChannel. Seventeen of them carry a cleanedSize in bytes; the
     * others select a tool, report a clean stage, or are placeholders.
     */
    sealed class CleanEvent {
        object NoEvent : CleanEvent()
        data class CheckCacheMemory(val cleanedSize: Long) : CleanEvent()
        data class CheckTempFiles(val cleanedSize: Long) : CleanEvent()
        data class CheckThumbnails(val cleanedSize: Long) : CleanEvent()
        data class CheckLogFiles(val cleanedSize: Long) : CleanEvent()
        data class CheckAdsJunk(val cleanedSize: Long) : CleanEvent()
        data class CheckScreenshots(val cleanedSize: Long) : CleanEvent()
        data class CheckOldApk(val cleanedSize: Long) : CleanEvent()
        data class CheckNotInstalledApk(val cleanedSize: Long) : CleanEvent()
        data class CheckBigFiles(val cleanedSize: Long) : CleanEvent()
        data class CheckSystemDownloads(val cleanedSize: Long) : CleanEvent()
        data class CheckAudioFiles(val cleanedSize: Long) : CleanEvent()
        data class CheckArchives(val cleanedSize: Long) : CleanEvent()
        data class CheckDocuments(val cleanedSize: Long) : CleanEvent()
        data class CheckCameraVideos(val cleanedSize: Long) : CleanEvent()
        data class CheckOtherVideos(val cleanedSize: Long) : CleanEvent()
        data class CheckDuplicatedImages(val cleanedSize: Long) : CleanEvent()
        data class CheckInstalledApp(val cleanedSize: Long) : CleanEvent()
        data class CheckUselessToolNeedClean(val tool: UselessFileTool) : CleanEvent()
        /**
         * The property is named tool, but it holds a CleanStage and not a UselessFileTool.
         */
        data class UpdateCleanedTools(val tool: CleanStage) : CleanEvent()

        // Carries no junk files, so all instances are equal
        class TestMediaStore : CleanEvent() {
            /**
             * Equality depends only on the type, so any two TestMediaStore instances compare
             * equal, as a data object would.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is TestMediaStore
            }

            /**
             * Because all instances are equal, one shared constant keeps hashCode consistent with
             * equals.
             */
            override fun hashCode(): Int = 0

            /**
             * Fixed text in the same shape as a data class's toString, so it reads like the other
             * events in logs.
             */
            override fun toString(): String = "TestMediaStore(fenlaRel=null)"
        }
    }


}

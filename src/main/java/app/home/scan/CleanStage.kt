package app.home.scan

/**
 * The seventeen home tools, in itemCheckStates order. Because the class is sealed, a when over them
 * can be exhaustive without an else branch.
 */
sealed class CleanStage {
    object CacheMemory : CleanStage()
    object LogFiles : CleanStage()
    object TempFiles : CleanStage()
    object AdsJunk : CleanStage()
    object SystemDownloads : CleanStage()
    object Thumbnails : CleanStage()
    object DuplicatePhotos : CleanStage()
    object Screenshots : CleanStage()
    object OtherVideos : CleanStage()
    object CameraVideos : CleanStage()
    object OldApk : CleanStage()
    object NotInstalledApk : CleanStage()
    object AllApplications : CleanStage()
    object Archives : CleanStage()
    object Documents : CleanStage()
    object BigFiles : CleanStage()
    object AudioFiles : CleanStage()
}

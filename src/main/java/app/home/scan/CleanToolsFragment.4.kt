package app.home.scan

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.livedata.MainToolsUpdateAfterCleanVM
import app.livedata.ToolsViewModel
import app.profile.ProfileFragmentVM
import com.airbnb.lottie.LottieAnimationView
import com.zensavan.R
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.BaseFragment

class CleanToolsFragment : BaseFragment() {

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.uiState.onEach { state ->
            renderState(state)
        }.launchIn(lifecycleScope)

        val updateAfterCleanVM =
            ViewModelProvider(requireActivity()).get(MainToolsUpdateAfterCleanVM::class.java)
        // Every Checked* branch below reads profileAppStatistics, which is only assigned at the
        // end of onCreate. It must be set before the first Checked* event reaches this collector.
        // This flow is activity-scoped, so it carries results from cleaning started on other
        // screens of the same activity.
        updateAfterCleanVM.uiState.onEach { state: MainToolsUpdateAfterCleanVM.CheckEvent ->
            when (state) {
                // Nothing is posted when a check starts. Only results, idle and finish change
                // state here.
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckStarted -> {
                }
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckIdle -> {
                    // An idle check posts NoEvent, so the home screen drops any result it was
                    // still showing.
                    viewModel.events.offer(HomeViewModel.CleanEvent.NoEvent)
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedScreenshots -> {
                    // Each Checked* branch does the same two steps in this order. It adds the
                    // cleaned size to the shared profile statistics, then forwards the same size
                    // to this screen's HomeViewModel. A new check type needs both steps.
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    // offer never suspends. If the channel cannot take the value right now, it
                    // returns false and the event is lost.
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.ScreenshotsChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedThumbnails -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.ThumbnailsChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedTempFiles -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.TempFilesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedLogFiles -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.LogFilesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCacheMemory -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CacheMemoryChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAdsJunk -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.AdsJunkChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAudioFiles -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.AudioFilesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDocuments -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.DocumentsChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedArchives -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.ArchivesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedBigFiles -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.BigFilesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedCameraVideos -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.CameraVideosChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOtherVideos -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.OtherVideosChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedDuplicateImage -> {
                    // The event names differ here: CheckedDuplicateImage maps to
                    // DuplicatedImagesChecked.
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.DuplicatedImagesChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedOldApk -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.OldApkChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedSystemDownloads -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.SystemDownloadsChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedNotInstalledApk -> {
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.NotInstalledApkChecked(
                            state.cleanedSize
                        )
                    )
                }
                is MainToolsUpdateAfterCleanVM.CheckEvent.CheckedAppManager -> {
                    // The event names differ here: CheckedAppManager maps to InstalledAppChecked.
                    profileAppStatistics.events.offer(
                        ProfileFragmentVM.ProfileEvent.UpdateCleanedSize(
                            state.cleanedSize
                        )
                    )
                    viewModel.events.offer(
                        HomeViewModel.CleanEvent.InstalledAppChecked(
                            state.cleanedSize
                        )
                    )
                }
                MainToolsUpdateAfterCleanVM.CheckEvent.CheckFinished -> {
                    // Skipped when the fragment is not attached to an activity, because the dialog
                    // and permission checks need one.
                    activity?.let { activity ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On Android 11 and later, broad file access comes from the
                            // all-files-access grant, not WRITE_EXTERNAL_STORAGE. The dialog
                            // appears on every finished check until that grant is given.
                            if (!Environment.isExternalStorageManager()) {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(R.string.usageAccessPermissionsRequestTitle)
                                    .setMessage(R.string.allFileAccessPermissionsRequestMessage)
                                    .setPositiveButton(
                                        R.string.usageAccessPermissionsRequestPositiveButton,
                                        PermissionDialogListener(this, 2)
                                    )
                                    .setNegativeButton(
                                        R.string.usageAccessPermissionsRequestNegativeButton,
                                        CancelListener
                                    )
                                builder.create().show()
                            }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            // Request only on every other attempt
                            if (animationEnabled) {
                                // animationEnabled works as an alternating flag here. It starts
                                // true, so the first finished check asks for the permission, the
                                // next one skips, and so on.
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1001
                                )
                                animationEnabled = false
                            } else {
                                animationEnabled = true
                            }
                        } else {
                            // Open the app's settings page
                            val appPackageName = RedCleanerApp.appPackageName
                            // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming
                            // the app whose settings page should open.
                            val uri = Uri.parse("package:$appPackageName")
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                                    addCategory(Intent.CATEGORY_DEFAULT)
                                }
                            // Without a matching activity, starting the intent would throw
                            // ActivityNotFoundException. In that case nothing is opened.
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                startActivityForResult(
                                    intent,
                                    1002
                                )
                            }
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)

        // Both view models are scoped to the activity, so this fragment shares the same instances
        // with other fragments of that activity.
        toolsViewModel = ViewModelProvider(requireActivity()).get(ToolsViewModel::class.java)
        profileAppStatistics = ViewModelProvider(requireActivity()).get(ProfileFragmentVM::class.java)
    }

    /**
     * Puts the cache-memory button back into its uncleaned look: the label is hidden, the
     * animation is shown, the image is hidden, and the background is reset. Every lookup uses !!,
     * so this throws if the fragment has no view or one of these ids is missing from its layout.
     * Call it only while the view exists.
     */
    fun resetCleanCacheButton() {
        view?.findViewById<TextView>(R.id.tvCMFullCleanedLabel)!!.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.lavCleanCacheMemoryBtn)!!.i()
        view?.findViewById<AppCompatImageView>(R.id.ivCleanCacheMemoryBtn)!!.visibility = View.GONE
        val layout = view?.findViewById<FrameLayout>(R.id.flCleanCacheMemoryBtn)
        // layout can be null when view is null. By this point, though, the lookups above would
        // already have thrown.
        RedCleanerApp.applyBackground(R.drawable.clean_tool_btn_7_bg, layout)
    }

    lateinit var toolsViewModel: ToolsViewModel

    lateinit var mediaPaths: List<String>

    lateinit var profileAppStatistics: ProfileFragmentVM

    /**
     * This model is scoped to this fragment, unlike toolsViewModel and profileAppStatistics. It is
     * created first in onCreate because both collectors post to it.
     */
    lateinit var viewModel: HomeViewModel

    /**
     * True means the next eligible finished check on pre-Android 11 devices will request
     * WRITE_EXTERNAL_STORAGE. It flips after every such check.
     */
    var animationEnabled: Boolean = true
}

/*
 * Shows a checkable list of files for one cleaning tool, loads it through a fragment-scoped
 * FileListViewModel and reports the bytes freed to an activity-scoped MainToolsUpdateAfterCleanVM.
 * onCreate reads the path list, title and CleanType from the arguments and starts collecting the
 * view model's uiState. onViewCreated then builds the list, switch and clean button, and sends the
 * LoadFileList or Idle event that drives the first state. Each FileListResult resets the checked
 * count, submits the list and rewrites the clean button with the adapter's total size; the item
 * listener rewrites the button again whenever an item changes. CleanCompleted asks the view model
 * for the next screen and posts a per-type update event, while a NextScreen state opens the
 * completion screen.
 */
package app.clean.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdPlacement
import app.adapter.ItemListener
import app.adapter.ListItem
import app.completion.BaseElementsFragment
import app.completion.CompletionScreenData
import app.fileitem.FileItem
import app.livedata.CounterViewModel
import app.livedata.MainToolsUpdateAfterCleanVM
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.utils.OptimizerUtils.CleanType
import app.dialog.DialogData
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.LogLevel
import logging.Logger
import ui.ExitObserver

class ToolDetailFileListFragment : BaseElementsFragment<FileListAdapter>() {

    /**
     * Stays null until onCreate finds ARG_FILE_LIST in the arguments; null and empty lists are
     * both treated as nothing to load in onViewCreated.
     */
    private var filePaths: List<String>? = null
    private var fragmentTitle: String = "General file cleaner"
    /**
     * The default only applies when the fragment has no arguments, because onCreate overwrites it
     * from ARG_TOOL_TYPE.
     */
    @JvmField var cleanType: CleanType = CleanType.BIG_FILES


    lateinit var viewModel: FileListViewModel
    private lateinit var mainToolsUpdateViewModel: MainToolsUpdateAfterCleanVM


    override fun nativePlacement(): AdPlacement = AdPlacement.SPEED_BOOSTER_NATIVE

    override fun interstitialPlacement(): AdPlacement = AdPlacement.SPEED_BOOSTER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arg ->
            filePaths = arg.getStringArrayList(ARG_FILE_LIST)
            fragmentTitle = arg.getString(ARG_FRAGMENT_TITLE, "General file cleaner")
            // The value stored under ARG_TOOL_TYPE must be a CleanType; a missing or differently
            // typed value makes this cast throw while the fragment is being created.
            cleanType = arg.get(ARG_TOOL_TYPE) as CleanType
        }

        // Scoped to this fragment, so the loaded list and the clean state live only as long as
        // this screen's view model.
        viewModel = ViewModelProvider(this).get(FileListViewModel::class.java)

        viewModel.uiState.onEach { state ->
            when (state) {
                FileListViewModel.Outcome.Loading -> {}

                FileListViewModel.Outcome.Empty -> {
                    updateViews()
                }

                is FileListViewModel.Outcome.FileListResult -> {
                    adapter?.apply {
                        val files = state.files
                        // Recounts from zero on every result so the counter matches the new list;
                        // for example, three FileItems with two checked give 2, and entries that
                        // are not FileItem are never counted.
                        checkedItems.set(0)
                        for (elem in files) {
                            if (elem is FileItem && elem.checked) checkedItems.incrementAndGet()
                        }
                        submitList(files)
                    }

                    // The same adapter total is formatted twice, once for its number and once for
                    // its unit, and both fill the placeholders of the button string; with no
                    // adapter the size is 0.
                    cleanButton.text = String.format(
                        Locale.US,
                        getString(R.string.tool_detail_file_fragment_clean_button),
                        CleanerUtils.formatSize(adapter?.totalSize() ?: 0).value,
                        CleanerUtils.formatSize(adapter?.totalSize() ?: 0).unit
                    )

                    updateViews()
                }

                is FileListViewModel.Outcome.Failed -> {
                    // A failed load puts the screen back into its loading view rather than showing
                    // an error.
                    showLoading()
                }

                is FileListViewModel.Outcome.CleanCompleted -> {
                    finished.set(false)
                    // trySend does not suspend, so the collector can post the follow-up event
                    // straight from this state without launching another coroutine.
                    viewModel.events.trySend(FileListViewModel.Event.GoToNextScreen(state.bytes))

                    //update outcome for main tools
                    when (cleanType) {
                        CleanType.LOG_FILES -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateLogFiles(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.BIG_FILES -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateBigFiles(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.OLD_APK -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateOldApk(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.SYSTEM_DOWNLOADS -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateSystemDownloads(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.ADS_JUNKS -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAdsJunk(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.NOT_INSTALLED_APK -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateNotInstalledApk(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.OTHER_VIDEO -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateOtherVideos(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.CAMERA_VIDEO -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateCameraVideos(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.AUDIO_FILES -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateAudioFiles(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.DOCUMENTS -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateDocuments(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.ARCHIVES -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateArchives(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.CACHE_MEMORY -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateCacheMemory(
                                    state.bytes
                                )
                            )
                        }

                        CleanType.TEMP_FILES -> {
                            mainToolsUpdateViewModel.updateEvents.trySend(
                                MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateTempFiles(
                                    state.bytes
                                )
                            )
                        }

                        else -> {}
                    }
                }

                is FileListViewModel.Outcome.NextScreen -> {
                    // The completion screen is given the adapter's total size, or -1 when there is
                    // no adapter.
                    val data = CompletionScreenData(
                        getString(R.string.intermediate_clean_desc),
                        1,
                        "general_clean_2.json",
                        adapter?.totalSize() ?: -1,
                        true,
                        AdPlacement.SPEED_BOOSTER,
                        AdPlacement.SPEED_BOOSTER_NATIVE,
                        -1,
                        null,
                        -1
                    )
                    showCompletion(data)
                }
            }
        }.launchIn(lifecycleScope)

        // Obtained from the activity, so every fragment hosted by that activity receives the same
        // instance and the update events reach the main tools screen.
        mainToolsUpdateViewModel =
            ViewModelProvider(requireActivity()).get(MainToolsUpdateAfterCleanVM::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tool_detail_file_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatImageView>(R.id.ivBackIcon).setOnClickListener(
            CleanGroupClickListener(this, CleanAction.BACK_PRESS)
        )
        view.findViewById<TextView>(R.id.tvFragmentTitle).text = fragmentTitle

        // These views and the adapter go into fields declared by BaseElementsFragment, so they
        // must be set here before any uiState result reaches updateViews or the adapter.
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)
        adapter = FileListAdapter(itemListener)
        elementsList = view.findViewById(R.id.rvFileList)

        elementsList.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        elementsList.addItemDecoration(dividerItemDecoration)

        elementsList.isNestedScrollingEnabled = true
        // Fixed size lets RecyclerView skip re-measuring itself when the list contents change.
        elementsList.setHasFixedSize(true)
        elementsList.adapter = adapter
        elementsView = view.findViewById(R.id.rlFilesView)

        val switcher = view.findViewById<SwitchCompat>(R.id.checkingSwitcher)
        switcher.setOnCheckedChangeListener(CleanToggleListener(this))

        cleanButton = view.findViewById(R.id.cleanButton)
        // Placeholder label of 0.0 B, shown until the first FileListResult supplies a real total.
        cleanButton.text = String.format(
            Locale.US,
            getString(R.string.tool_detail_file_fragment_clean_button),
            0.0f,
            "B"
        )
        cleanButton.setOnClickListener(
            CleanGroupClickListener(this, CleanAction.CLEAN)
        )

        val countViewModel = ViewModelProvider(requireActivity()).get(CounterViewModel::class.java)
        // The counter is shared through the activity, and observing with viewLifecycleOwner stops
        // delivery once this fragment's view is destroyed.
        countViewModel.countLive.observe(viewLifecycleOwner, ExitObserver(this))

        // CACHE_MEMORY scans the app caches itself and loads with an empty path list. Every other
        // type needs paths passed in.
        when (cleanType) {
            CleanType.CACHE_MEMORY -> {
                // A new empty list is passed because this type does not rely on the argument
                // paths.
                viewModel.events.trySend(
                    FileListViewModel.Event.LoadFileList(
                        ArrayList(),
                        cleanType
                    )
                )
            }

            else -> {
                // Only a non-empty path list triggers a load; a null or empty list sends Idle
                // instead, since the let block's trySend result is never null and so the elvis
                // branch runs only when there are no paths.
                filePaths?.takeIf { it.isNotEmpty() }?.let {
                    viewModel.events.trySend(FileListViewModel.Event.LoadFileList(it, cleanType))
                } ?: viewModel.events.trySend(FileListViewModel.Event.Idle)
            }
        }
    }

    /**
     * Opens a tapped video file in an external viewer and refreshes the clean button whenever an
     * item's state changes.
     */
    private val itemListener: ItemListener = object : ItemListener {
        override fun onItemClick(item: ListItem) {
            if (item is FileItem) {
                // Cache entries have no file to open, so taps on them do nothing; for other items
                // filePath must be non-null, otherwise the !! throws.
                if (!item.isCacheFilesItem) {
                    val file = File(item.filePath!!)
                    // The match is exact and case-sensitive on the text after the last dot, so
                    // "clip.mp4" opens but "clip.MP4" and every non-video file do nothing.
                    if (file.extension == "mp4" || file.extension == "mkv"
                        || file.extension == "mov" || file.extension == "avi"
                    ) {
                        // The type is looked up from the file URI's extension; an unknown
                        // extension leaves mime null and the intent is sent without a type.
                        val mime: String? =
                            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())?.let { extension ->
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                            }
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Lets the receiving app read the content URI without holding storage
                        // permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        var contentUri: Uri? = null

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                // The authority has to match a FileProvider declared in the
                                // manifest; a file outside its configured paths makes
                                // getUriForFile throw, which is swallowed here and leaves
                                // contentUri null.
                                contentUri = FileProvider.getUriForFile(
                                    requireContext(),
                                    "${RedCleanerApp.packageName}.fileProvider",
                                    file
                                )
                            } catch (_: Exception) {
                            }
                        } else {
                            contentUri = Uri.fromFile(file)
                        }

                        // With no URI the tap is silently ignored.
                        if (contentUri != null) {
                            intent.setDataAndType(contentUri, mime)
                            try {
                                startActivity(intent)
                            } catch (exc: ActivityNotFoundException) {
                                Logger.logThrowable(
                                    this,
                                    LogLevel.ERROR,
                                    exc
                                )
                            }
                        }
                    }
                }
            }
        }

        // Runs after a check change on any item, so the button always reflects the adapter's
        // current total.
        override fun onItemUpdated(item: ListItem) {
            cleanButton.text = String.format(
                Locale.US,
                getString(R.string.tool_detail_file_fragment_clean_button),
                CleanerUtils.formatSize(adapter?.totalSize() ?: 0).value,
                CleanerUtils.formatSize(adapter?.totalSize() ?: 0).unit
            )
        }
    }

    /**
     * Does nothing once the screen is finished. While idle with at least one checked item it asks
     * for confirmation through a dialog; when busy or with nothing checked it leaves through the
     * base class.
     */
    override fun navigateBack() {
        if (!isFinished()) {
            if (!isBusy() && (adapter?.checkedCount() ?: 0) > 0) {
                val message = getString(R.string.oopsCleaningScreenToolNFOMsg)
                val positiveButtonText = getString(R.string.oopsJunkCleanerButtonOk)
                val negativeButtonText = getString(R.string.oopsExitModalButtonCancel)
                showMessageDialog(
                    DialogData(
                        message,
                        positiveButtonText,
                        negativeButtonText,
                        0
                    )
                )
            } else {
                super.navigateBack()
            }
        }
    }

    /**
     * Argument keys read in onCreate; whoever creates this fragment must put the paths as a string
     * ArrayList, the title as a string and the tool type as a CleanType.
     */
    companion object {
        const val ARG_FILE_LIST = "arg_file_list"
        const val ARG_FRAGMENT_TITLE = "arg_fragment_title"
        const val ARG_TOOL_TYPE = "arg_tool_type"
    }
}

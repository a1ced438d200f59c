/*
 * Lists junk elements delivered by a shared view model, lets the user clean the checked ones, and
 * asks for storage access in a way that depends on the Android version. UiEvent values go into
 * FenlaRelFragmentVM.events, and the view model's state flow is collected from onCreate in the
 * fragment's lifecycle scope. A list result fills the adapter and the size label, CleanCompleted
 * asks for the next screen, and NextScreen opens the completion screen. onResume and the Idle
 * state both check storage access and share three flags. showPermissionDialog paces repeated
 * prompts, canShowPermissionDialog stops onResume prompting once cleaning starts, and
 * permissionRequested stops repeated reload requests; denials go to ToolsViewModel as a Failed
 * pending state.
 */
package app.fenlarel

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CheckableItem
import app.adapter.ItemListener
import app.adapter.ElementItem
import app.ads.AdPlacement
import app.completion.BaseElementsFragment
import app.completion.CompletionScreenData
import app.completion.FragmentUtils
import app.dialog.DialogData
import app.fileitem.FileItem
import app.fenlarel.FenlaRelFragmentVM.UiEvent
import app.fenlarel.FenlaRelFragmentVM.UiState
import app.livedata.CounterViewModel
import app.livedata.ToolsPendingState
import app.livedata.ToolsUpdateAfterCleanVM
import app.livedata.ToolsViewModel
import logging.DebugLog
import app.size.SizeElement
import app.video.CleanCheckStore
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.yandex.metrica.YandexMetrica
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale
import ui.ExitObserver

/**
 * Adapter callbacks can only fire after onViewCreated has assigned sizeLabel. The state collector
 * can run before that, so it guards adapter with ?. and sizeLabel with isInitialized.
 */
class FenlaRelFragment : BaseElementsFragment<JunkElementsAdapter>() {
    /**
     * Flips on each rationale pass, so the runtime request is made only every other time. On API
     * 30+ onResume uses it to show the all-files dialog once.
     */
    private var showPermissionDialog = true
    /**
     * Cleared by cleanSelected; onResume checks it before prompting or reporting Failed.
     */
    private var canShowPermissionDialog = true
    /**
     * Element clicks need no handling here, while each size change refreshes the label.
     */
    private val adapterListener: ItemListener = object : ItemListener {
        override fun onElementClicked(element: CheckableItem) {
        }

        override fun onSizeChanged(element: CheckableItem) {
            // Recomputes the total from the adapter on every change instead of adjusting it; with
            // no adapter the total is 0L.
            val totalSize = adapter?.totalSize() ?: 0L
            val args = CleanerUtils.formatSize(totalSize)
            // Formats value and unit with two decimals in Locale.US, which keeps the decimal point
            // a dot: a value of 1.5 gives 1.50 followed by a space and the unit.
            FragmentUtils.setFormatted(arrayOf(args.value, args.unit), 2, Locale.US, "%.2f %s", "java.lang.String.format(locale, format, *args)", sizeLabel)
        }
    }
    /**
     * Assigned in onViewCreated before the adapter is created, so the size callback always has a
     * label.
     */
    private lateinit var sizeLabel: TextView
    /**
     * Taken from the activity's ViewModelProvider, so the same instance and its state outlive a
     * recreated fragment.
     */
    private lateinit var viewModel: FenlaRelFragmentVM
    /**
     * Set to Failed when storage access is refused and deactivated once access is confirmed before
     * a reload.
     */
    private lateinit var fileAccessModel: ToolsViewModel
    /**
     * Told to dismiss when a clean completes.
     */
    lateinit var toolsUpdateViewModel: ToolsUpdateAfterCleanVM

    /**
     * Set once the view model reports a list or a failure, after which onResume no longer sends
     * Retry on each resume.
     */
    private var permissionRequested = false

    /**
     * Ad placements for this screen's native and interstitial ads.
     */
    public override fun nativePlacement(): AdPlacement {
        return AdPlacement.JUNK_CLEANER_NATIVE
    }

    public override fun interstitialPlacement(): AdPlacement {
        return AdPlacement.JUNK_CLEANER
    }

    /**
     * Does nothing once finished is set. While busy, back proceeds through the base class;
     * otherwise a confirmation dialog is shown instead of leaving.
     */
    override fun navigateBack() {
        if (!isFinished()) {
            if (isBusy()) {
                super.navigateBack()
            } else {
                val data = DialogData(
                    getString(R.string.oopsJunkCleanerMsg),
                    getString(R.string.oopsJunkCleanerButtonOk),
                    getString(R.string.oopsExitModalButtonCancel),
                    1
                )
                showMessageDialog(data)
            }
        }
    }

    /**
     * Handles the return from the app details settings opened with code 1002 in the Idle state. If
     * write access is still missing on API 23+, Failed is reported. Either way the result is
     * consumed and not passed on.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(RedCleanerApp.appContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                fileAccessModel.activate(ToolsPendingState.Failed)
                return
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Marks the screen finished and blocks further onResume prompts before collecting items.
     * Checked FileItems and every SizeElement with a positive size are gathered; unchecked files
     * and zero-size entries are left out. The list goes to the view model as a Clean event.
     */
    fun cleanSelected() {
        finished.set(true)
        showPermissionDialog = false
        canShowPermissionDialog = false
        // Records the clean time for the junk cleaner category and reports an analytics click
        // event.
        CleanCheckStore.recordCleanTime(RedCleanerApp.appContext(), CleanCheckStore.CleanCategory.JUNK_CLEANER)
        YandexMetrica.reportEvent("Clean_Group", "{\"Junk_Cleaner_Clean\":\"Clicked\"}")
        val itemsToClean: MutableList<ElementItem> = ArrayList<ElementItem>()
        adapter?.let {
             for (element in it.getCurrentList()) {
                if (element is FileItem) {
                    if (element.isChecked()) {
                        itemsToClean.add(element)
                    }
                } else if (element is SizeElement && element.size > 0) {
                        itemsToClean.add(element)
                }
            }
        }
        // trySend does not suspend and its result is ignored here, so an event the channel refuses
        // is not retried.
        viewModel.events.trySend(UiEvent.Clean(itemsToClean))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(FenlaRelFragmentVM::class.java)

        toolsUpdateViewModel = ViewModelProvider(requireActivity()).get(ToolsUpdateAfterCleanVM::class.java)

        // lifecycleScope belongs to the fragment, not its view, so states can arrive while no view
        // exists.
        viewModel.state
            .onEach { state ->
            when (state) {
                UiState.Loading -> { /* Do nothing */ }
                null -> {}
                // Empty shows the loading view rather than an empty list.
                UiState.Empty -> showLoading()
                // A failure still counts as an answered request, so onResume stops sending Retry.
                UiState.Failed -> {
                    updateViews()
                    permissionRequested = true
                }
                is UiState.AppListResult -> {
                    permissionRequested = true
                    state.result.let { appList ->
                        adapter?.let {
                             // Resets the count and recounts from the new list so checkedCount
                             // matches it: three FileItems with two checked leave checkedCount at
                             // 2.
                             it.checkedCount.set(0)
                                 for (element in appList) {
                                     if (element is FileItem && element.isChecked()) {
                                         adapter?.let { adapter ->
                                             adapter.checkedCount.incrementAndGet()
                                         }
                                     }
                                 }
                            adapter?.setElements(appList)
                        }
                    }
                    // Runs after setElements so the total reflects the new list.
                    updateSize()
                    updateViews()
                    DebugLog.forTag(TAG).log("AppListResult")
                }
                is UiState.CleanCompleted -> {
                    // Clears finished, asks the view model for the next screen with the cleaned
                    // size, and dismisses the pending tools update.
                    finished.set(false)
                    viewModel.events.trySend(UiEvent.GoToNextScreen(state.size))
                    toolsUpdateViewModel.intents.trySend(ToolsUpdateAfterCleanVM.ToolsIntent.Dismiss)
                }
                is UiState.NextScreen -> {
                    // Builds the completion screen from the cleaned size and this screen's ad
                    // placements; the other constructor arguments are passed as given.
                    val desc = getString(R.string.intermediate_clean_desc);

                    // The bytes the clean removed, carried over from CleanCompleted.
                    val size = state.size


                    val nativeId = AdPlacement.JUNK_CLEANER_NATIVE
                    val interId = AdPlacement.JUNK_CLEANER
                    showCompletion(
                        CompletionScreenData(
                            desc, 1,
                            "general_clean_2.json", size,
                            true, interId, nativeId,
                            -1, null, -1
                        )
                    )
                }
                // Idle triggers a storage-access prompt, but only while the fragment is attached
                // to an activity. On API 30+ a dialog asks for all-files access if it is missing.
                // Below that, either the runtime request or the app settings screen is used.
                UiState.Idle -> {
                    val activity = activity ?: return@onEach
                    if (Build.VERSION.SDK_INT >= 30) {
                        // For Android 11 (API 30)
                        if (!Environment.isExternalStorageManager()) {
                            AlertDialog.Builder(activity)
                                .setTitle(R.string.usageAccessPermissionsRequestTitle)
                                .setMessage(R.string.allFileAccessPermissionsRequestMessage)
                                .setPositiveButton(
                                    R.string.usageAccessPermissionsRequestPositiveButton,
                                    DialogClickListener(
                                        this@FenlaRelFragment, 0
                                    )
                                )
                                .setNegativeButton(
                                    R.string.usageAccessPermissionsRequestNegativeButton,
                                    DialogClickListener(
                                        this@FenlaRelFragment, 1
                                    )
                                ).create().show()
                        }
                    } else {
                        // Below Android 11
                        when {
                            // When the system would show a rationale, the permission is requested
                            // only on alternate passes. Otherwise the app details settings open,
                            // and their return is handled in onActivityResult.
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) -> {
                                if (showPermissionDialog) {
                                    requestPermissions(
                                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                        1001
                                    )
                                    showPermissionDialog = false
                                } else {
                                    showPermissionDialog = true
                                }
                            }
                            else -> {
                                val packageUri =
                                    Uri.parse("package:${RedCleanerApp.packageName}")
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                // Starts settings only if some activity can handle the intent,
                                // which avoids ActivityNotFoundException.
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    startActivityForResult(intent, 1002)
                                }
                            }
                        }
                    }
                }
            }
        }.launchIn(this.lifecycleScope)

        fileAccessModel = ViewModelProvider(requireActivity()).get(
            ToolsViewModel::class.java
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        return inflater.inflate(R.layout.junk_files_fragment_view, container, false)
    }

    /**
     * Handles the request made with code 1001. Grant code 0, PERMISSION_GRANTED, for the write
     * permission sends Retry to reload; any other answer reports Failed. An empty permissions
     * array, as from a cancelled request, is ignored.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode != 1001 || permissions.isEmpty()) {
            return
        }
        if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == 0) {
            viewModel.events.trySend(UiEvent.Retry)
        } else {
            fileAccessModel.activate(ToolsPendingState.Failed)
        }
    }

    /**
     * Rechecks access on every resume, so a grant made in system settings takes effect when the
     * user returns. API 30+ checks all-files access and API 23–29 the runtime write permission.
     * Below 23 permissions come with installation, so Retry is sent directly.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 30) { //Android 11
            // For Android versions 30 (Android 11)
            if (!Environment.isExternalStorageManager()) {
                // False after cleanSelected, so once cleaning has started, resuming neither
                // prompts nor reports Failed.
                if (canShowPermissionDialog) {
                    val activity = activity ?: return
                    // The first resume without access shows the all-files dialog and clears the
                    // flag. Later resumes report Failed, and only while fileAccessModel is not
                    // already active.
                    if (showPermissionDialog) {
                        showPermissionDialog = if (showPermissionDialog) {
                            // If true, means this is the first time execution
                            AlertDialog.Builder(activity)
                                .setTitle(R.string.usageAccessPermissionsRequestTitle)
                                .setMessage(R.string.allFileAccessPermissionsRequestMessage)
                                .setPositiveButton(
                                    R.string.usageAccessPermissionsRequestPositiveButton,
                                    DialogClickListener(
                                        this@FenlaRelFragment, 2
                                    )
                                )
                                .setNegativeButton(
                                    R.string.usageAccessPermissionsRequestNegativeButton,
                                    DialogClickListener(
                                        this@FenlaRelFragment, 3
                                    )
                                )
                                .create().show()
                            false
                        } else {
                            viewModel.events.trySend(UiEvent.Retry).isSuccess
                        }
                    } else if (!fileAccessModel.active) {
                        fileAccessModel.activate(ToolsPendingState.Failed)
                    }
                }
            } else if (!permissionRequested) {
                // Access is present and no answer has arrived yet, so the pending state is cleared
                // and a load is requested.
                fileAccessModel.deactivate()
                viewModel.events.trySend(UiEvent.Retry)
            }
        } else if (Build.VERSION.SDK_INT >= 23 /*Android 6*/) { // For [Android 6(API 23) - Android 10 (API 29)]
            val permissionNotGranted = ContextCompat.checkSelfPermission(
                RedCleanerApp.appContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != 0

            // Same reload path as API 30+, reached when the write permission is granted.
            if (!permissionNotGranted) {
                if (!permissionRequested) {
                    fileAccessModel.deactivate()
                    viewModel.events.trySend(UiEvent.Retry)
                }
            } else if (canShowPermissionDialog) {
                val activity = activity ?: return
                // The rationale case alternates requests as in the Idle state; otherwise Failed is
                // reported without prompting.
                when {
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) -> {
                        if (showPermissionDialog) {
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1001
                            )
                            showPermissionDialog = false
                        } else {
                            showPermissionDialog = true
                        }
                    }
                    else -> {
                        fileAccessModel.activate(ToolsPendingState.Failed)
                    }
                }
            }
        } else {
            viewModel.events.trySend(UiEvent.Retry)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val backButton = view.findViewById<AppCompatImageView>(R.id.ivBackIcon)
        backButton.setOnClickListener(ButtonClickListener(this, 0))
        sizeLabel = view.findViewById(R.id.tvSize)
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)
        adapter = JunkElementsAdapter(adapterListener)
        // Items do not change the RecyclerView's own dimensions, so it is marked fixed size.
        elementsList = view.findViewById<RecyclerView>(R.id.elementsCollection).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            isNestedScrollingEnabled = true
            setHasFixedSize(true)
            adapter = this@FenlaRelFragment.adapter
        }
        elementsView = view.findViewById(R.id.rlFilesView)
        cleanButton = view.findViewById<Button>(R.id.cleanButton).apply {
            setOnClickListener(ButtonClickListener(this@FenlaRelFragment, 1))
        }
        // Bound to viewLifecycleOwner so ExitObserver stops receiving counter updates when the
        // view is destroyed.
        ViewModelProvider(requireActivity())
            .get(CounterViewModel::class.java)
            .countLive
            .observe(viewLifecycleOwner, ExitObserver(this))
        viewModel.events.trySend(UiEvent.Stop)

    }


    // Shows the total size of the adapter's elements once the label exists
    private fun updateSize() {
        // Guards against a state arriving before onViewCreated has assigned the label.
        if (::sizeLabel.isInitialized) {
            val args = CleanerUtils.formatSize(adapter?.totalSize() ?: 0L)
            FragmentUtils.setFormatted(arrayOf(args.value, args.unit), 2, Locale.US, "%.2f %s", "java.lang.String.format(locale, format, *args)", sizeLabel)
        }
    }


    companion object {
        /**
         * Tag for debug logging.
         */
        val TAG = FenlaRelFragment::class.java.simpleName
    }
}

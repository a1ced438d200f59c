/*
 * Shows installed apps as a checkable list and turns each check change into an add or remove in
 * the locked-apps preferences. onCreate starts collecting the view model's state, and
 * onViewCreated wires the views and adapter before sending LoadApps, so results arrive once the
 * adapter exists; Loading shows the spinner and AppListResult fills the adapter. Each selection
 * change also updates the info notification service when it runs and sends Cancel to an
 * activity-scoped view model.
 */
package app.applocker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdPlacement
import app.completion.BaseElementsFragment
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.livedata.ToolsUpdateAfterCleanVM
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Locked apps are kept as package-name keys in the com.zensavan.lockedApp preferences file.
 */
class AppLockerFragment : BaseElementsFragment<OptimizableAdapter>(), SelectionListener {
    /**
     * Fragment-scoped, so the loaded list survives configuration changes of this fragment.
     */
    private lateinit var viewModel: AppLockerFragmentVM
    /**
     * Obtained from the activity, so it is shared with other fragments of the same activity.
     */
    private lateinit var toolsUpdateViewModel: ToolsUpdateAfterCleanVM

    companion object {
        /**
         * Passed as the second ToolClickListener argument for the back icon; the reset-password
         * button passes 1.
         */
        const val DEFAULT_VALUE = 0
    }
    override fun interstitialPlacement() = AdPlacement.APP_LOCKER
    override fun nativePlacement() = AdPlacement.APP_LOCKER_NATIVE

    override fun updateViews() {
        loadingView.visibility = View.GONE
        // An empty adapter swaps the list for the empty view; any other count shows the list.
        when (adapter!!.itemCount) {
            0 -> {
                elementsView.visibility = View.GONE
                elementsEmptyView.visibility = View.VISIBLE
            }
            else -> {
                elementsView.visibility = View.VISIBLE
                elementsEmptyView.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AppLockerFragmentVM::class.java)
        // Collection is tied to lifecycleScope, so it starts in onCreate before any view exists;
        // the Initial state falls into the else branch and does nothing.
        viewModel.uiState.onEach {
            when (it) {
                is AppLockerFragmentVM.UiState.AppListResult -> {
                    // Safe call because the adapter is only created in onViewCreated.
                    adapter?.submitElements(it.result)
                    updateViews()
                }
                // IntentCollector sets Loading before the scan starts, so this shows the loading view
                // during it.
                AppLockerFragmentVM.UiState.Loading -> showLoading()
                else -> {}
            }
        }.launchIn(lifecycleScope)

        toolsUpdateViewModel = ViewModelProvider(requireActivity()).get(ToolsUpdateAfterCleanVM::class.java)
    }

    @SuppressLint("BatteryLife")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.ivBackIcon).setOnClickListener(ToolClickListener(this, DEFAULT_VALUE))
        adapter = OptimizableAdapter(this, listOf(0, 1)).apply {
            layoutRes = R.layout.optimizable_card_element_view
        }

        elementsList = view.findViewById(R.id.elementsList)
        elementsList.layoutManager = LinearLayoutManager(context)
        elementsList.adapter = adapter
        elementsView = elementsList
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)

        loadingView = view.findViewById(R.id.loadingView)
        cleanButton = view.findViewById(R.id.protectButton)
        view.findViewById<View>(R.id.ivResetPasswordButton).setOnClickListener(
            ToolClickListener(
                this,
                1
            )
        )
        val powerManager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each time the view is created while this app is still subject to battery
            // optimization, the system exemption request screen opens again.
            if (!powerManager.isIgnoringBatteryOptimizations(RedCleanerApp.appPackage)) {
                val intent: Intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.setData(Uri.parse("package:" + RedCleanerApp.appPackage))
                startActivity(intent)
            }
        }

        context?.let {
            val applicationContext = it.applicationContext
            // The notification is only started with START_APP_LOCKER when the service is already
            // running.
            if (CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService::class.java)) CleanerUtils.startInfoNotification(
                applicationContext, ServiceAction.START_APP_LOCKER
            )
        }

        // The channel is unlimited, so trySend does not fail for capacity; every view creation
        // queues a fresh scan.
        viewModel.viewIntents.trySend(AppLockerFragmentVM.ViewIntent.LoadApps)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_locker_fragment_view, container, false)
    }

    override fun onElementSelected(item: OptimizableElement) {}
    override fun onElementRemoved(item: OptimizableElement) {}
    override fun onSelectionChanged(item: OptimizableElement, selected: Boolean) {
        // Items without a package name cannot be stored as keys and are ignored.
        val packageName = item.packageName ?: return
        if (selected) {
            with(RedCleanerApp.appContext.getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE)) {
                val editor = edit()
                // Only presence of the key matters here; an existing entry is left unchanged, and
                // apply writes asynchronously.
                if (!contains(packageName)) editor.putString(packageName, "NULL")
                editor.apply()
            }
        } else {
            with(RedCleanerApp.appContext.getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE)) {
                val editor = edit()
                // Guarded by contains, so unchecking an app that was never stored applies an empty
                // edit.
                if (contains(packageName)) editor.remove(packageName)
                editor.apply()
            }
        }
        with(RedCleanerApp.appContext) {
            // Updates reach the notification service only while it is running.
            if (CleanerUtils.isServiceRunning(this, InfoNotificationService::class.java)) {
                CleanerUtils.startInfoNotification(this, ServiceAction.UPDATE_LOCKED_APP_LIST)
            }
        }
        // Sent after every toggle, in either direction, through the shared activity-scoped view
        // model.
        toolsUpdateViewModel.intents.trySend(ToolsUpdateAfterCleanVM.ToolsIntent.Cancel)
    }

    override fun onSelectionCleared(item: OptimizableElement?) {}
}

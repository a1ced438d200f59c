/*
 * Builds the Tools page from three activity-scoped view models. ToolsViewModel takes events and
 * returns ToolsUiState values, which show writes into the card texts and the optimize button.
 * ToolsUpdateAfterCleanVM reports finished tools, and these reports become single-tool refresh
 * events. ToolsFragmentStartupActViewModel hands over shortcut actions that open a tool directly.
 * All three are collected in the view lifecycle scope, so collection stops when the view is
 * destroyed and starts again with the next onViewCreated.
 */
package app.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.applocker.AppLockerFragment
import app.applocker.PermissionAppOnLockFragment
import app.cytario.CytaRioFragment
import app.fenlarel.FenlaRelFragment
import app.livedata.ToolsFragmentStartupActViewModel
import app.manager.AppManagerFragment
import app.livedata.ToolsUpdateAfterCleanVM
import app.navigation.ToolShortcut
import app.tools.ToolsViewModel.ToolsEvent
import app.tools.ToolsViewModel.ToolsUiState
import app.video.CleanerUtils
import battery_saver.BatterySaverFragment
import com.zensavan.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tallarix.TallaRixFragment
import ui.MainFragment

/**
 * The Tools page: a card per tool (junk cleaner, battery saver, speed booster, CPU cooler, app
 * locker) showing what the tool would do now; a tap opens the tool over the page in rootFrame.
 * The card of a tool is checked again when that tool reports back after its work.
 */
class ToolsFragment : MainFragment() {
    /**
     * Set in onViewCreated; show runs only from a collector started there, after all of these
     * lateinit fields are assigned.
     */
    private lateinit var viewModel: ToolsViewModel
    private lateinit var statusViews: Array<TextView>
    private lateinit var lockerStatus: TextView
    private lateinit var optimizeButton: Button
    /**
     * Slot opened by the optimize button. It is -1 until a CleanButtonTools state supplies one,
     * and while it is -1 a tap does nothing.
     */
    private var optimizeSlot = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tools_fragment_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity-scoped, so the tool screens can ask for a card to be checked again.
        viewModel = ViewModelProvider(requireActivity())[ToolsViewModel::class.java]
        // In slot order: junk cleaner, battery saver, speed booster, CPU cooler.
        statusViews = arrayOf(
            view.findViewById(R.id.tvJunkCleanerStatus),
            view.findViewById(R.id.tvBatterySaverStatus),
            view.findViewById(R.id.tvSpeedBoosterStatus),
            view.findViewById(R.id.tvCpuCoolerStatus)
        )
        lockerStatus = view.findViewById(R.id.tvAppLockerStatus)
        optimizeButton = view.findViewById(R.id.btnOptimizeTools)
        val cards = arrayOf(R.id.cardJunkCleaner, R.id.cardBatterySaver, R.id.cardSpeedBooster, R.id.cardCpuCooler)
        // forEachIndexed gives each card the index of its id. This matches the SLOT_ constants
        // because both arrays follow the same junk, battery, speed, CPU order.
        cards.forEachIndexed { slot, id -> view.findViewById<View>(id).setOnClickListener { openTool(slot) } }
        view.findViewById<View>(R.id.cardAppLocker).setOnClickListener { openAppLocker() }
        optimizeButton.setOnClickListener { if (optimizeSlot >= 0) openTool(optimizeSlot) }

        // state.flow drains an unlimited channel, so states posted while no view collects are
        // queued and shown in order once this collector starts.
        viewModel.state.flow.onEach { show(it) }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Each tool screen reports here when it is done; its card is checked again.
        val toolsUpdate = ViewModelProvider(requireActivity())[ToolsUpdateAfterCleanVM::class.java]
        toolsUpdate.state.onEach { state ->
            val event = when (state) {
                ToolsUpdateAfterCleanVM.ToolsState.Working -> ToolsEvent.OpenFenlaRel // speed booster
                ToolsUpdateAfterCleanVM.ToolsState.Cancelled -> ToolsEvent.OpenLockedApps // app locker
                ToolsUpdateAfterCleanVM.ToolsState.Done -> ToolsEvent.RefreshTools // junk cleaner
                ToolsUpdateAfterCleanVM.ToolsState.Idle -> ToolsEvent.OpenTallaRix // battery saver
                else -> null
            }
            // Started, like any other unmapped state, maps to null, so the reset to Started below
            // does not send a second event.
            if (event != null) {
                viewModel.events.trySend(event)
                // Back to the start value, so the next report of the same tool is seen too.
                toolsUpdate.state.value = ToolsUpdateAfterCleanVM.ToolsState.Started
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Notification shortcuts that MainActivity hands to this page.
        val startup = ViewModelProvider(requireActivity())[ToolsFragmentStartupActViewModel::class.java]
        // After a shortcut result is handled, Dismiss is sent on actionChannel. Shortcuts other
        // than the five listed open nothing but are still dismissed.
        startup.stateFlow.onEach { state ->
            if (state is ToolsFragmentStartupActViewModel.StartupState.ResultStartupAction) {
                when (state.action) {
                    ToolShortcut.OPEN_JUNK_CLEANER -> openTool(SLOT_JUNK)
                    ToolShortcut.OPEN_BATTERY_SAVER -> openTool(SLOT_BATTERY)
                    ToolShortcut.OPEN_SPEED_BOOSTER -> openTool(SLOT_SPEED)
                    ToolShortcut.OPEN_CPU_COOLER -> openTool(SLOT_CPU)
                    // The app manager has no card slot, so it is opened directly instead of
                    // through openTool.
                    ToolShortcut.OPEN_APP_MANAGER -> MainFragment.replaceFragment(childFragmentManager, null, AppManagerFragment())
                    else -> {}
                }
                startup.actionChannel.trySend(ToolsFragmentStartupActViewModel.StartupIntent.Dismiss)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Runs on every onViewCreated, so each new view queues OpenBatterySaver. The channel is
        // unlimited, so the send is kept even while an earlier event is still being handled.
        viewModel.events.trySend(ToolsEvent.OpenBatterySaver)
    }

    private fun show(state: ToolsUiState) {
        // Loading resets all four cards and the locker card to the checking text. Each result
        // state rewrites only its own card. Checking states, Idle and any other value fall to else
        // and leave the page unchanged.
        when (state) {
            ToolsUiState.Loading -> {
                statusViews.forEach { it.setText(R.string.toolsChecking) }
                lockerStatus.setText(R.string.toolsChecking)
            }
            is ToolsUiState.CheckedFenlaRelResult -> statusViews[SLOT_JUNK].text =
                getString(R.string.toolsJunkFound, CleanerUtils.formatSize(state.size).toString())
            is ToolsUiState.CheckedFenlaRelEmpty -> statusViews[SLOT_JUNK].setText(R.string.toolsJunkEmpty)
            is ToolsUiState.CheckedBatterySaverResult -> statusViews[SLOT_BATTERY].text =
                resources.getQuantityString(R.plurals.toolsBatteryApps, state.count, state.count)
            is ToolsUiState.CheckedBatterySaverEmpty -> statusViews[SLOT_BATTERY].setText(R.string.toolsBatteryEmpty)
            is ToolsUiState.CheckedCytaRioResult -> statusViews[SLOT_SPEED].text =
                resources.getQuantityString(R.plurals.toolsSpeedApps, state.count, state.count)
            is ToolsUiState.CheckedCytaRioEmpty -> statusViews[SLOT_SPEED].setText(R.string.toolsSpeedEmpty)
            is ToolsUiState.CheckedTallaRixResult -> statusViews[SLOT_CPU].text =
                getString(R.string.toolsCpuHot, state.temperature)
            is ToolsUiState.CheckedTallaRixEmpty -> statusViews[SLOT_CPU].text =
                getString(R.string.toolsCpuNormal, state.temperature)
            is ToolsUiState.CheckedLockedAppsResult -> lockerStatus.text =
                resources.getQuantityString(R.plurals.toolsLockedApps, state.count, state.count)
            is ToolsUiState.CleanButtonTools -> {
                // index is used directly as a slot for openTool. For example, index 2 makes the
                // button open the speed booster, and -1 hides the button and disables its tap.
                optimizeSlot = state.index
                optimizeButton.visibility = if (state.index >= 0) View.VISIBLE else View.GONE
            }
            else -> {}
        }
    }

    private fun openTool(slot: Int) {
        // Any slot other than 0, 1 or 2 opens the CPU cooler.
        val tool: Fragment = when (slot) {
            SLOT_JUNK -> FenlaRelFragment()
            SLOT_BATTERY -> BatterySaverFragment()
            SLOT_SPEED -> CytaRioFragment()
            else -> TallaRixFragment()
        }
        MainFragment.replaceFragment(childFragmentManager, null, tool)
    }

    /** The locker list once a pattern and usage access are there; the setup screen before. */
    private fun openAppLocker() {
        val context = requireContext()
        // hasUsageStatsPermission is consulted only when isAddPermSettingsSaved returns true.
        val ready = CleanerUtils.isAddPermSettingsSaved(context) && CleanerUtils.hasUsageStatsPermission(context)
        MainFragment.replaceFragment(childFragmentManager, null, if (ready) AppLockerFragment() else PermissionAppOnLockFragment())
    }

    /**
     * Card slots: indexes into statusViews and the cards array, and the values that openTool and
     * CleanButtonTools.index use.
     */
    companion object {
        const val SLOT_JUNK = 0
        const val SLOT_BATTERY = 1
        const val SLOT_SPEED = 2
        const val SLOT_CPU = 3
    }
}

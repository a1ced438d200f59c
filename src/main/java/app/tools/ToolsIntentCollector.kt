/*
 * Drives the tools screen by turning each incoming ToolsEvent into a timed sequence of UI states
 * written to viewModel.state. It also updates the per-tool flags in viewModel.checkedStates.
 * OpenBatterySaver runs a full scan: it checks the CPU temperature, two app counts, the locked
 * apps and the cached files in turn, pausing one second between stages. RefreshTools,
 * OpenTallaRix, OpenFenlaRel and OpenCytaRio each re-check a single tool and reset its flag from a
 * stored last-run timestamp and cooldown. Every branch except OpenLockedApps then reports the
 * first flagged slot through CleanButtonTools before returning to Idle.
 */
package app.tools

import android.app.Application
import android.content.Context.MODE_PRIVATE
import logging.DebugLog
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own; every result is written straight into the view model's state and
 * checkedStates, which the fragment slots index.
 */
class ToolsIntentCollector(val viewModel: ToolsViewModel) : FlowCollector<ToolsViewModel.ToolsEvent> {

    override suspend fun emit(value: ToolsViewModel.ToolsEvent) {
        // The Application is only used here to open the SharedPreferences files that the
        // repositories and cooldown checks read.
        val application = viewModel.getApplication<Application>()
        // Events are matched by equality in this if/else chain, so an event not listed here is
        // ignored and leaves state untouched.
        if (value == ToolsViewModel.ToolsEvent.OpenBatterySaver) {

            // The full scan first shows Loading and then three "Checking" stages, each held for
            // about a second by the delay that follows it, before any real data is read.
            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Loading
            delay(1000)

            viewModel.state.value = ToolsViewModel.ToolsUiState.CheckingCytaRio
            delay(1000)

            viewModel.state.value = ToolsViewModel.ToolsUiState.CheckingTallaRix
            delay(1000)

            viewModel.state.value = ToolsViewModel.ToolsUiState.CheckingLockedApps
            delay(1000)

            // The temperature is read on Dispatchers.IO so the preference and repository access
            // does not block the caller's dispatcher.
            when (val temperature = withContext(Dispatchers.IO) {
                CpuInfoRepository.readCpuTemperature(
                    application.getSharedPreferences(
                        "zensavan.cpu_cooler.cooling_time",
                        MODE_PRIVATE
                    )
                )
            }) {
                in Int.MIN_VALUE..59 -> {
                    // Readings of 59 or below land here and clear the CPU slot; a reading of 60
                    // goes to the else branch and sets the slot to true.
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedTallaRixEmpty(temperature, true)
                    viewModel.checkedStates[ToolsFragment.SLOT_CPU] = false
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedTallaRixResult(temperature, true)
                    viewModel.checkedStates[ToolsFragment.SLOT_CPU] = true
                }
            }

            delay(1000)

            // The CleanFenlaRel count feeds the BatterySaver states; a count of zero or below
            // (e.g. 0) clears the battery slot, and any positive count sets it.
            when (val batterySaverCount =
                viewModel.countAppsFor(ToolsViewModel.ToolsAction.CleanFenlaRel)) {
                in Int.MIN_VALUE..0 -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedBatterySaverEmpty(true)
                    viewModel.checkedStates[ToolsFragment.SLOT_BATTERY] = false
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedBatterySaverResult(
                            batterySaverCount,
                            true
                        )
                    viewModel.checkedStates[ToolsFragment.SLOT_BATTERY] = true
                }
            }

            delay(1000)

            // The CoolCpu count feeds the CytaRio states, with the same rule: zero or below clears
            // the speed slot.
            when (val speedBoosterCount =
                viewModel.countAppsFor(ToolsViewModel.ToolsAction.CoolCpu)) {
                in Int.MIN_VALUE..0 -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedCytaRioEmpty(true)
                    viewModel.checkedStates[ToolsFragment.SLOT_SPEED] = false
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedCytaRioResult(
                            speedBoosterCount,
                            true
                        )
                    viewModel.checkedStates[ToolsFragment.SLOT_SPEED] = true
                }
            }

            delay(1000)

            // The when has only an else branch, so it just binds the result; the locked-apps state
            // never touches checkedStates and so never affects the chosen index.
            when (val lockedAppsCount = withContext(Dispatchers.IO) {
                AppMonitorRepository.getLockedApps(
                    application.getSharedPreferences(
                        "com.zensavan.lockedApp",
                        MODE_PRIVATE
                    )
                )
            }) {
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedLockedAppsResult(lockedAppsCount)
                }
            }

            delay(1000)

            // Only the second value of the returned pair decides the outcome; the first is passed
            // on unchanged into the result state.
            when (val cachedFiles = withContext(Dispatchers.IO) {
                FenlaRelRepository.getCachedFenlaRel(
                    application,
                    application.getSharedPreferences("sp_clean_check", MODE_PRIVATE)
                )
            }) {
                else -> {
                    // A second value of 0 shows the empty state and clears the junk slot; any
                    // positive value shows the result and sets it.
                    if (cachedFiles.second > 0L) {
                        viewModel.state.value =
                            ToolsViewModel.ToolsUiState.CheckedFenlaRelResult(
                                cachedFiles.first,
                                cachedFiles.second,
                                true
                            )
                        viewModel.checkedStates[ToolsFragment.SLOT_JUNK] = true

                    } else {
                        viewModel.state.value =
                            ToolsViewModel.ToolsUiState.CheckedFenlaRelEmpty(true)
                        viewModel.checkedStates[ToolsFragment.SLOT_JUNK] = false
                    }
                }
            }

            delay(1000)

            // First tool that still needs attention, or -1 if none
            val idx = viewModel.checkedStates.indexOf(true)
            DebugLog.tag("c").d("idx = $idx")
            // The index is the first slot still flagged true, or -1. The full scan passes false as
            // the second argument, while the single-tool branches pass true.
            viewModel.state.value =
                ToolsViewModel.ToolsUiState.CleanButtonTools(
                    idx,
                    false
                )

            delay(1000)

            // One more second after the button state, the screen returns to Idle, which ends the
            // full scan.
            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        } else if (value == ToolsViewModel.ToolsEvent.RefreshTools) {

            // RefreshTools re-reads only the cached files and passes false to the state, unlike
            // the full scan, which passes true.
            when (val cachedFiles = withContext(Dispatchers.IO) {
                FenlaRelRepository.getCachedFenlaRel(
                    application,
                    application.getSharedPreferences("sp_clean_check", MODE_PRIVATE)
                )
            }) {

                else -> {
                    // The size only picks which state is shown; the junk slot is set separately
                    // from the JUNK_CLEANER timestamp and a 15-minute cooldown.
                    if (cachedFiles.second > 0L) {
                        viewModel.state.value =
                            ToolsViewModel.ToolsUiState.CheckedFenlaRelResult(
                                cachedFiles.first,
                                cachedFiles.second,
                                false
                            )
                    } else {
                        viewModel.state.value =
                            ToolsViewModel.ToolsUiState.CheckedFenlaRelEmpty(false)
                    }
                    // A tool is flagged again once its last run is older than its cooldown
                    viewModel.checkedStates[ToolsFragment.SLOT_JUNK] = Date().time - application.getSharedPreferences("sp_clean_check", MODE_PRIVATE).getLong("JUNK_CLEANER", -1L) >= 15 * 60 * 1000
                }
            }

            delay(1000)
            val idx = viewModel.checkedStates.indexOf(true)
            DebugLog.tag("c").d("idx = $idx")
            // In this branch CleanButtonTools is replaced by Idle with no delay in between.
            viewModel.state.value =
                ToolsViewModel.ToolsUiState.CleanButtonTools(
                    idx,
                    true
                )

            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        } else if (value == ToolsViewModel.ToolsEvent.OpenTallaRix) {

            // OpenTallaRix counts apps for CleanFenlaRel and reports them through the BatterySaver
            // states with false.
            when (val batterySaverCount =
                viewModel.countAppsFor(ToolsViewModel.ToolsAction.CleanFenlaRel)) {
                in Int.MIN_VALUE..0 -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedBatterySaverEmpty(false)
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedBatterySaverResult(
                            batterySaverCount,
                            false
                        )
                }

            }
            // The cooldown is 15 * 60 * 1000 = 900000 ms. A run saved 10 minutes ago gives 600000,
            // which is under 900000, so the flag is false. A missing key defaults to -1, so the
            // difference is larger than the current time and the flag is true.
            viewModel.checkedStates[ToolsFragment.SLOT_BATTERY] = Date().time - application.getSharedPreferences("sp_clean_check", MODE_PRIVATE).getLong(
                    "BATTERY_SAVER", -1L) >= 15 * 60 * 1000
            delay(1000)

            val idx = viewModel.checkedStates.indexOf(true)
            DebugLog.tag("c").d("idx = $idx")
            viewModel.state.value = ToolsViewModel.ToolsUiState.CleanButtonTools(
                idx,
                true
            )

            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        } else if (value == ToolsViewModel.ToolsEvent.OpenFenlaRel) {

            // OpenFenlaRel counts apps for CoolCpu and reports them through the CytaRio states
            // with false.
            when (val speedBoosterCount =
                viewModel.countAppsFor(ToolsViewModel.ToolsAction.CoolCpu)) {
                in Int.MIN_VALUE..0 -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedCytaRioEmpty(false)
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedCytaRioResult(
                            speedBoosterCount,
                            false
                        )
                }
            }
            // SPEED_BOOSTER uses the same 900000 ms cooldown; a run saved 20 minutes ago (1200000
            // ms) sets the flag back to true.
            viewModel.checkedStates[ToolsFragment.SLOT_SPEED] = Date().time - application.getSharedPreferences("sp_clean_check", MODE_PRIVATE).getLong(
                    "SPEED_BOOSTER", -1L) >= 15 * 60 * 1000
            delay(1000)

            val idx = viewModel.checkedStates.indexOf(true)
            DebugLog.tag("c").d("idx = $idx")
            viewModel.state.value = ToolsViewModel.ToolsUiState.CleanButtonTools(
                idx,
                true
            )

            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        } else if (value == ToolsViewModel.ToolsEvent.OpenCytaRio) {

            // OpenCytaRio reads the temperature and applies the same threshold as the full scan:
            // 59 or below counts as empty.
            when (val temperature = withContext(Dispatchers.IO) {
                CpuInfoRepository.readCpuTemperature(
                    application.getSharedPreferences(
                        "zensavan.cpu_cooler.cooling_time",
                        MODE_PRIVATE
                    )
                )
            }) {
                in Int.MIN_VALUE..59 -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedTallaRixEmpty(temperature, false)
                }
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedTallaRixResult(temperature, false)
                }
            }
            // The CPU cooldown is longer: 45 * 60 * 1000 = 2700000 ms. A run saved 30 minutes ago
            // (1800000 ms) keeps the flag false.
            viewModel.checkedStates[ToolsFragment.SLOT_CPU] = Date().time - application.getSharedPreferences("sp_clean_check", MODE_PRIVATE).getLong(
                    "CPU_COOLER", -1L) >= 45 * 60 * 1000
            delay(1000)

            val idx = viewModel.checkedStates.indexOf(true)
            DebugLog.tag("c").d("idx = $idx")
            viewModel.state.value = ToolsViewModel.ToolsUiState.CleanButtonTools(
                idx,
                true
            )

            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        } else if (value == ToolsViewModel.ToolsEvent.OpenLockedApps) {
            // OpenLockedApps only reports the count and goes straight to Idle, with no delay, no
            // flag change and no CleanButtonTools state.
            when (val lockedAppsCount = withContext(Dispatchers.IO) {
                AppMonitorRepository.getLockedApps(
                    application.getSharedPreferences(
                        "com.zensavan.lockedApp",
                        MODE_PRIVATE
                    )
                )
            }) {
                else -> {
                    viewModel.state.value =
                        ToolsViewModel.ToolsUiState.CheckedLockedAppsResult(lockedAppsCount)
                }
            }
            viewModel.state.value =
                ToolsViewModel.ToolsUiState.Idle

        }
    }
}

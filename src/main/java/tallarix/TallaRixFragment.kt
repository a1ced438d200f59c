/*
 * Runs the CPU cooler screen by collecting TallaRixViewModel.state and drawing each state as it
 * arrives. onCreate starts the collection, and onViewCreated wires the views and then sends Load.
 * Cool down kills the listed packages, records the clean time and sends CoolDown. The
 * CleanCompleted state notifies the Tools page and sends GoToNextScreen, and the later NextScreen
 * state opens the completion screen. The finished flag blocks Back from the tap until
 * CleanCompleted arrives.
 */
package tallarix

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdPlacement
import app.completion.BaseElementsFragment
import app.completion.CompletionData
import app.completion.CompletionScreenData
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.tools.ToolsViewModel
import app.video.CleanCheckStore
import com.zensavan.R
import com.zensavan.RedCleanerApp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * CPU cooler screen: shows the CPU temperature and the running apps; "cool down" lowers the
 * temperature (TallaRixViewModel.cleaning) and ends on the completion screen with the new value.
 */
class TallaRixFragment : BaseElementsFragment<OptimizableAdapter>(), SelectionListener {
    private lateinit var viewModel: TallaRixViewModel
    /**
     * Null until onViewCreated; a TemperatureResult collected before then is dropped by the safe
     * call.
     */
    private var temperatureView: TextView? = null

    override fun interstitialPlacement() = AdPlacement.CPU_COOLER

    override fun nativePlacement() = AdPlacement.CPU_COOLER_NATIVE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[TallaRixViewModel::class.java]
        // The collection is tied to the fragment's lifecycle, not the view's, so a state can
        // arrive while temperatureView and adapter are still null; the safe calls below skip it
        // then.
        viewModel.state.onEach { state ->
            when (state) {
                TallaRixViewModel.CoolerUiState.Loading -> showLoading()
                is TallaRixViewModel.CoolerUiState.TemperatureResult ->
                    temperatureView?.text = getString(R.string.tallaRixTemperature, state.cpuTemperature)
                is TallaRixViewModel.CoolerUiState.AppListResult -> {
                    adapter?.submitElements(state.result)
                    updateViews()
                }
                is TallaRixViewModel.CoolerUiState.CleanCompleted -> {
                    // Clears the flag that coolDown set, so Back works again once cooling is done.
                    finished.set(false)
                    // The Tools page shows the new temperature on its CPU card.
                    ViewModelProvider(requireActivity())[ToolsViewModel::class.java].events
                        .trySend(ToolsViewModel.ToolsEvent.OpenCytaRio)
                    // This only sends the request with the cooled temperature; the completion
                    // screen opens when a NextScreen state is collected.
                    viewModel.events.trySend(TallaRixViewModel.CoolerEvent.GoToNextScreen(state.cooledCPUTemperature))
                }
                is TallaRixViewModel.CoolerUiState.NextScreen -> showCompletion(
                    CompletionScreenData(
                        "",
                        2,
                        "cpu_cooler.json",
                        state.cooledCPUTemperature.toLong(),
                        true,
                        AdPlacement.CPU_COOLER,
                        AdPlacement.CPU_COOLER_NATIVE,
                        -1,
                        CompletionData(
                            R.drawable.iron_man_icon,
                            getString(R.string.tallaRixTitle),
                            getString(R.string.tallaRixCompleteTitle)
                        ),
                        ContextCompat.getColor(RedCleanerApp.appContext(), R.color.intermediate_cpu_cooler_bg)
                    )
                )
                TallaRixViewModel.CoolerUiState.Idle -> Unit
            }
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cpu_cooler_fragment_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        busy.set(false)
        view.findViewById<View>(R.id.ivBackIcon).setOnClickListener { navigateBack() }
        temperatureView = view.findViewById(R.id.tvCpuTemperature)
        // Only icon, name and size: the list shows what runs, nothing is chosen.
        adapter = OptimizableAdapter(this, listOf(0, 2))
        elementsList = view.findViewById(R.id.elementsList)
        elementsList.layoutManager = LinearLayoutManager(context)
        elementsList.adapter = adapter
        elementsView = elementsList
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)
        cleanButton = view.findViewById(R.id.cleanButton)
        cleanButton.setOnClickListener { coolDown() }
        // Sent last, after the adapter and temperature view exist, so the first results have
        // somewhere to be shown.
        viewModel.events.trySend(TallaRixViewModel.CoolerEvent.Load)
    }

    /** Back is ignored while cooling. */
    override fun navigateBack() {
        if (isFinished()) return
        super.navigateBack()
    }

    /** Stops the listed apps, which heat the CPU, and cools. */
    private fun coolDown() {
        // Set before anything else so Back is blocked for the whole cool-down; CleanCompleted
        // clears it.
        finished.set(true)
        val activityManager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Every package in the displayed list is stopped. Rows without a package name are skipped,
        // and an empty or missing list stops nothing.
        adapter?.currentList?.forEach { app -> app.packageName?.let { activityManager.killBackgroundProcesses(it) } }
        CleanCheckStore.recordCleanTime(RedCleanerApp.appContext(), CleanCheckStore.CleanCategory.CPU_COOLER)
        // Sent after the kills and the recorded time, so the view model's cooling starts with the
        // apps already stopped.
        viewModel.events.trySend(TallaRixViewModel.CoolerEvent.CoolDown)
    }

    /**
     * The fragment is passed to OptimizableAdapter as its listener, but the cooler acts on the
     * whole list, so selection changes need no handling.
     */
    override fun onSelectionChanged(element: OptimizableElement, selected: Boolean) {}
}

/*
 * Shows selectable elements, starts a clean on request and then opens a completion screen. The
 * fragment sends UiEvent values into the view model's events channel and reacts to each CleanState
 * it publishes: Loading shows the loader, AppListResult fills the adapter, ShowBoostAnimation
 * opens the completion screen and Completed ends the run. The finished flag is set in
 * onCleanClicked and cleared on Completed. Started is sent only once the views and adapter exist,
 * because a result that arrives while the adapter is null is dropped.
 */
package app.cytario

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdPlacement
import app.ads.UiUpdateTask
import app.completion.BaseElementsFragment
import app.completion.CompletionData
import app.completion.CompletionScreenData
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.livedata.CounterViewModel
import app.livedata.ToolsUpdateAfterCleanVM
import app.cytario.CytaRioViewModel.CleanState
import app.cytario.CytaRioViewModel.UiEvent
import app.video.CleanCheckStore
import app.video.CleanerUtils
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.yandex.metrica.YandexMetrica
import app.dialog.DialogData
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.ExitObserver
import java.util.concurrent.atomic.AtomicLong

internal class CytaRioFragment : BaseElementsFragment<OptimizableAdapter>(),
    SelectionListener {
    /**
     * Read only when the completion screen is built; it is a public field so code outside this
     * class can reach it.
     */
    @JvmField val selectedBytes = AtomicLong(0)
    private var notificationCounterView: TextView? = null
    @JvmField var sizeLabelView: TextView? = null
    private lateinit var viewModel: CytaRioViewModel
    private lateinit var toolsUpdateViewModel: ToolsUpdateAfterCleanVM
    /**
     * Each change becomes a UiUpdateTask holding this fragment, the new state and the element, and
     * runs through runOnUiThreadIfAttached.
     */
    override fun onSelectionChanged(
        element: OptimizableElement,
        selected: Boolean
    ) {
        runOnUiThreadIfAttached(UiUpdateTask(this, selected, element))
    }

    /**
     * Cleared and removed elements both schedule a SelectionRefresh; the only difference is mode 0
     * versus mode 1.
     */
    override fun onSelectionCleared(element: OptimizableElement?) {
        runOnUiThreadIfAttached(SelectionRefresh(this, 0))
    }

    override fun onElementRemoved(element: OptimizableElement) {
        runOnUiThreadIfAttached(SelectionRefresh(this, 1))
    }

    override fun onElementSelected(element: OptimizableElement) {
    }

    /**
     * Back is ignored entirely while finished is set. Otherwise, when not busy and at least one
     * element is selected, a confirmation dialog with id 2 is shown instead of leaving. When busy,
     * with no adapter or with nothing selected, the base navigation runs.
     */
    override fun navigateBack() {
        if (finished.get()) return
        if (!busy.get()) {
            adapter?.also {
                if (it.getSelectedCount() > 0) {
                    showMessageDialog(DialogData(
                        getString(R.string.oopsCytaRioMsg),
                        getString(R.string.oopsCytaRioButtonOk),
                        getString(R.string.oopsExitModalButtonCancel),
                        2
                    ))
                    return
                }
            }
        }
        super.navigateBack()
    }

    /**
     * finished is set first so back presses are ignored during the clean. With no adapter an empty
     * list is sent, and because the channel is unlimited, trySend does not fail for lack of
     * capacity.
     */
    fun onCleanClicked() {
        finished.set(true)
        CleanCheckStore.recordCleanTime(RedCleanerApp.appContext(), CleanCheckStore.CleanCategory.SPEED_BOOSTER)
        YandexMetrica.reportEvent(
            "Clean_Group",
            "{\"Speed_Boost_Clean\":\"Clicked\"}"
        )
        val processData = adapter?.getSelectedElements() ?: emptyList()
        viewModel.events.trySend(UiEvent.Clean(processData))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CytaRioViewModel::class.java]

        // A StateFlow delivers its current value at once, so the first state seen is Idle, or the
        // last state the view model kept.
        viewModel.state.onEach { state ->
            when (state) {
                CleanState.Idle -> Unit

                CleanState.Loading -> {
                    showLoading()
                }

                is CleanState.AppListResult -> {
                    adapter?.submitElements(state.result)
                    updateViews()
                }

                // Re-enables back navigation, tells the view model the run is over and sends
                // Running to the activity-scoped tools view model.
                CleanState.Completed -> {
                    finished.set(false)
                    viewModel.events.trySend(UiEvent.Finished)
                    toolsUpdateViewModel.intents.trySend(ToolsUpdateAfterCleanVM.ToolsIntent.Running)
                }

                CleanState.ShowBoostAnimation -> {
                    showCompletion(CompletionScreenData("",
                        1,
                        "speed_boost.json",
                        selectedBytes.get(),
                        true,
                        AdPlacement.SPEED_BOOSTER,
                        AdPlacement.SPEED_BOOSTER_NATIVE,
                        -1,
                        CompletionData(
                            R.drawable.iron_man_icon,
                            getString(R.string.cytaRioTitle),
                            getString(R.string.cytaRioCompleteTitle)
                        ),
                        ContextCompat.getColor(RedCleanerApp.appContext(), R.color.intermediate_speed_booster_bg)
                    ))
                }
            }
        }.launchIn(lifecycleScope)

        toolsUpdateViewModel = requireActivity().let {
            ViewModelProvider(it)[ToolsUpdateAfterCleanVM::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.speed_booster_fragment_view,
            container, false
        )
    }

    override fun nativePlacement() = AdPlacement.SPEED_BOOSTER_NATIVE

    override fun interstitialPlacement() = AdPlacement.SPEED_BOOSTER

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        busy.set(false)
        val backButton = view.findViewById<AppCompatImageView>(R.id.ivBackIcon)
        backButton.setOnClickListener(FragmentClickListener(this, 0))
        notificationCounterView = view.findViewById(R.id.notificationTotalCounter)
        sizeLabelView = view.findViewById(R.id.elementsSizeLabel)
        sizeLabelView!!.text = CleanerUtils.formatSize(0L).toString()
        adapter = OptimizableAdapter(
            this,
            listOf(0)
        ).apply {
            // RecyclerView refuses to change stable ids once the adapter has observers, so this is
            // set before the adapter is assigned to the list below.
            setHasStableIds(true)
        }
        elementsList = view.findViewById(R.id.runningAppsList)
        elementsList.layoutManager = LinearLayoutManager(context)
        elementsList.adapter = adapter
        elementsView = view.findViewById(R.id.runningAppsView)
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)
        cleanButton = view.findViewById(R.id.cleanButton)
        cleanButton.setOnClickListener(FragmentClickListener(this, 1))
        cleanButton.text =
            getString(R.string.cytaRioButtonText, 0)
        // Observed with the view lifecycle, so ExitObserver stops receiving counts when the view
        // is destroyed.
        val counterViewModel = ViewModelProvider(requireActivity())[CounterViewModel::class.java]
        counterViewModel.countLive.observe(viewLifecycleOwner, ExitObserver(this))

        viewModel.events.trySend(UiEvent.Started)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/*
 * Shows apps that battery saving can act on, lets the user pick them and hands the picked ones to
 * BatterySaverFragmentVM. Events go to the view model through its events channel. Every state it
 * publishes comes back through the one collector started in onCreate, which fills the adapter,
 * shows loading or opens the completion screen. The finished flag set in cleanBatterySaver blocks
 * back navigation until the Finished state clears it.
 */
package battery_saver

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdPlacement
import app.completion.BaseElementsFragment
import app.completion.CompletionData
import app.completion.CompletionScreenData
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.livedata.CounterViewModel
import app.livedata.ToolsUpdateAfterCleanVM
import app.video.CleanCheckStore
import com.zensavan.R
import com.zensavan.RedCleanerApp
import com.yandex.metrica.YandexMetrica
import app.dialog.DialogData
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.ExitObserver

class BatterySaverFragment : BaseElementsFragment<OptimizableAdapter>(), SelectionListener {

    lateinit var viewModel: BatterySaverFragmentVM
    /**
     * Taken from the activity, so every screen in the same activity that asks for it gets this
     * same instance.
     */
    lateinit var toolsUpdateViewModel: ToolsUpdateAfterCleanVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // достаем наш вьюмодель, спавнит ее, если не спавнена либо берет спавненую. при пересоздании, во первых не теряется, во вторых не будет создаваться еще одна.
        viewModel = ViewModelProvider(this).get(BatterySaverFragmentVM::class.java)

        toolsUpdateViewModel = ViewModelProvider(requireActivity()).get(ToolsUpdateAfterCleanVM::class.java)

        // подписываемся. при изменении стэйта из вью модели. получим их сюда.
        viewModel.state
            // сработает при каджом изменении стэйта. начиная с идле.
            .onEach { state ->
                when (state) {
                    is BatterySaverFragmentVM.State.Idle -> Unit // ничего не делаем.
                    is BatterySaverFragmentVM.State.Loading -> showLoading()
                    is BatterySaverFragmentVM.State.AppListResult -> {
                        // The adapter is null until onViewCreated builds it, so a result that
                        // arrives before then is dropped by the safe call.
                        adapter?.submitElements(state.result)

                        updateViews()
                    }
                    is BatterySaverFragmentVM.State.Finished -> {
                        // Clears the flag that cleanBatterySaver set, so back works again, then
                        // sends Reset to this view model and the Idle intent to the shared one.
                        finished.set(false)

                        viewModel.events.trySend(BatterySaverFragmentVM.Event.Reset)

                        toolsUpdateViewModel.intents.trySend(ToolsUpdateAfterCleanVM.ToolsIntent.Idle)
                    }
                    is BatterySaverFragmentVM.State.Ready -> {
                        // The completion texts, icon and background colour come from resources,
                        // and the ad placements match interstitialPlacement and nativePlacement
                        // below.
                        val data = CompletionScreenData(
                            "",
                            0,
                            "battery.json",
                            -1L,
                            false,
                            AdPlacement.BATTERY_SAVER,
                            AdPlacement.BATTERY_SAVER_NATIVE,
                            -1,
                            CompletionData(
                                icon = R.drawable.iron_man_icon,
                                title = getString(R.string.batterySaverTitle),
                                message = getString(R.string.batterySaverCompleteTitle)
                            ),
                            ContextCompat.getColor(RedCleanerApp.appContext(), R.color.intermediate_battery_saver_bg)
                        )

                        showCompletion(data)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Back is ignored while finished is set. While items are selected and no work runs, a dialog
     * shows instead. The elvis binds before the comparison, so a null adapter counts as 0
     * selected. Example: 3 selected and not busy shows the dialog; 0 selected falls through to the
     * base navigation.
     */
    override fun navigateBack() {
        if (isFinished()) {
            return
        }

        if (!isBusy() && adapter?.getSelectedCount() ?: 0 > 0) {
            val message = getString(R.string.oopsBattarySaverMsg)

            val positiveButton = getString(R.string.oopsBattarySaverButtonOk)

            val negativeButton = getString(R.string.oopsExitModalButtonCancel)

            showMessageDialog(
                DialogData(
                    message = message,
                    positiveButton = positiveButton,
                    negativeButton = negativeButton,
                    extra = 4
                )
            )

            return
        }

        super.navigateBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.battery_saver_fragment_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Возвращаем возможность активности (сброс).
        busy.set(false)

        // The back icon passes code 0 and the clean button passes code 1 to the same listener
        // type.
        view
            .findViewById<View>(R.id.ivBackIcon)
            .setOnClickListener(ToolClickListener(this, 0))

        // The fragment is the SelectionListener, so each selection change returns to
        // onSelectionChanged.
        adapter = OptimizableAdapter(this, setOf(0, 1))

        elementsList = view.findViewById<RecyclerView>(R.id.elementsCollection).apply {
            addItemDecoration(ItemSpacingDecoration())

            layoutManager = LinearLayoutManager(this@BatterySaverFragment.context)

            adapter = this@BatterySaverFragment.adapter
        }

        elementsView = elementsList

        elementsEmptyView = view
            .findViewById<View>(R.id.elementsEmptyView)

        loadingView = view.findViewById<View>(R.id.loadingView)

        cleanButton = view
            .findViewById<Button>(R.id.cleanButton)
            .apply {
                setOnClickListener(ToolClickListener(this@BatterySaverFragment, 1))

                text = getString(R.string.batterySaverButtonText, 0)
            }

        // Bound to the view lifecycle, so the observer goes away with the view and is added again
        // for the next one.
        ViewModelProvider(requireActivity())
            .get(CounterViewModel::class.java)
            .countLive
            .observe(viewLifecycleOwner, ExitObserver(this))

        // Sent last, after the adapter and views exist, and again each time the view is rebuilt.
        viewModel
            .events
            .trySend(BatterySaverFragmentVM.Event.Load)
    }

    override fun interstitialPlacement(): AdPlacement = AdPlacement.BATTERY_SAVER

    override fun nativePlacement(): AdPlacement = AdPlacement.BATTERY_SAVER_NATIVE

    /**
     * Gives every item, the first one included, a top offset of 4 raw pixels, not scaled by
     * density.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val topSpacing = 4

            outRect.top = topSpacing
        }

    }

    override fun onSelectionCleared(element: OptimizableElement?) {}

    /**
     * Runs only while attached. Example: picking a second app makes getSelectedCount return 2, and
     * the label is formatted with 2.
     */
    override fun onSelectionChanged(element: OptimizableElement, selected: Boolean) {
        runOnUiThreadIfAttached {
            updateViews()
            cleanButton.text = getString(R.string.batterySaverButtonText, adapter?.getSelectedCount() ?: 0)
        }
    }

    override fun onElementSelected(element: OptimizableElement) {}

    override fun onElementRemoved(element: OptimizableElement) {}

    /**
     * Sets finished before anything else, so back presses are ignored from the click on. orEmpty
     * turns a missing adapter into an empty list, so Clean always carries a list.
     */
    fun cleanBatterySaver() {
        finished.set(true)

        val context = RedCleanerApp.appContext()

        CleanCheckStore.recordCleanTime(context, CleanCheckStore.CleanCategory.BATTERY_SAVER)

        YandexMetrica.reportEvent("Clean_Group", "{\"Battery_Saver\":\"Clicked\"}")

        val selectedApps = adapter?.getSelectedElements().orEmpty()

        viewModel.events.trySend(BatterySaverFragmentVM.Event.Clean(selectedApps))
    }

    companion object {

        const val defaultCode = 0

    }
}

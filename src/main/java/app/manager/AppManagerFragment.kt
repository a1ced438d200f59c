/*
 * Lists apps, lets the user sort and select them, and uninstalls them with results awaited through
 * coroutines. The view model's state flow drives the screen: a list result is sorted by the
 * checked radio button and handed to the adapter. Results of started activities go through
 * pendingResults: launchForResult stores a deferred under a fresh request code, and
 * onActivityResult completes and removes it. The view model is created in onCreate, but the
 * Refresh event is sent only at the end of onViewCreated, once the views exist.
 */
package app.manager

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdPlacement
import app.completion.BaseElementsFragment
import app.completion.CompletionFragment
import app.completion.ItemSummary
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.livedata.MainToolsUpdateAfterCleanVM
import com.zensavan.R
import com.zensavan.RedCleanerApp
import comparators.ElementComparators
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tasks.SelectionUpdate

class AppManagerFragment : BaseElementsFragment<OptimizableAdapter>(), SelectionListener {
    companion object {
        val TAG = AppManagerFragment::class.java.simpleName

        /**
         * Returns a deferred that resolves to the activity's result. It resolves to null at once
         * if no installed activity can handle the intent.
         */
        internal fun AppManagerFragment.launchForResult(intent: Intent): Deferred<ActivityResult?> {
            val deferred = CompletableDeferred<ActivityResult?>()

            val resolveInfo = intent.resolveActivity(RedCleanerApp.instance().packageManager)
            if (resolveInfo != null) {
                // Each launch takes the current code and then advances it. The first call uses 0
                // and leaves 1 for the next, so concurrent launches never share a pending entry.
                val requestCode = this.requestCode++
                pendingResults.put(requestCode, deferred)

                startActivityForResult(intent, requestCode)
            } else {
                deferred.complete(null)
            }

            return deferred
        }

        /**
         * Opens the completion screen with the summary's label, size and unit under the keys
         * shown, and passes on the loaded native ad if there is one.
         */
        internal fun AppManagerFragment.showCleanResult(summary: ItemSummary) {
            val data = Bundle().apply {
                putString("ViewTitleExtra", summary.label)
                putDouble("ViewSizeExtra", summary.size)
                putString("ViewMeasureExtra", summary.unit)
            }
            showFragment(CompletionFragment().apply {
                arguments = data
                nativeAd = adLoader?.ad
            })
        }
    }

    private lateinit var viewModel: AppManagerFragmentVM
    internal lateinit var afterCleanVM: MainToolsUpdateAfterCleanVM

    private lateinit var sortingSelector: RadioGroup

    private var requestCode = 0
    private val pendingResults: MutableMap<Int, CompletableDeferred<ActivityResult?>> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(AppManagerFragmentVM::class.java)
        viewModel.state
                .onEach { current ->
                    when (current) {
                        // Nothing is drawn for Loading, the flow's starting value.
                        AppManagerFragmentVM.State.Loading -> {}
                        AppManagerFragmentVM.State.Idle -> {
                            showLoading()
                        }
                        is AppManagerFragmentVM.State.AppListResult -> {
                            // This branch needs sortingSelector, which only onViewCreated assigns.
                            // With no button checked the id is -1 and the list keeps the view
                            // model's order.
                            val sortingId = sortingSelector.checkedRadioButtonId
                            val sorted = current.result.toMutableList().apply {
                                sortApps(sortingId, this)
                            }

                            adapter?.submitElements(sorted)
                            updateViews()
                        }
                    }
                }
                .launchIn(lifecycleScope)

        // Scoped to the activity rather than this fragment, so other screens of the same activity
        // get the same instance and see its update events.
        afterCleanVM = ViewModelProvider(requireActivity()).get(MainToolsUpdateAfterCleanVM::class.java)
    }

    /**
     * Sorts in place; an id matching none of the three selectors leaves the order untouched.
     */
    private fun sortApps(sortingId: Int, appList: MutableList<OptimizableElement>) {
        when (sortingId) {
            R.id.sortBySizeSelector -> appList.sortWith(ElementComparators.bySize)
            R.id.sortByNameSelector -> appList.sortWith(ElementNameComparator)
            R.id.sortByDateSelector -> appList.sortWith(ElementDateComparator)
        }
    }

    /** Re-sorts the shown list after the sorting selector changed. */
    internal fun onSortingChanged(sortingId: Int) {
        // Copies the adapter's current list so the sort works on a separate list. It does nothing
        // if no adapter exists yet.
        val apps = adapter?.currentList?.toMutableList() ?: return
        sortApps(sortingId, apps)
        adapter?.submitElements(apps)
    }

    /** The delete button shows how many apps are selected. */
    fun updateSelection() {
        // With no adapter the count shown is 0.
        cleanButton.text = getString(R.string.appManagerButtonText, adapter?.getSelectedCount() ?: 0)
    }

    override fun nativePlacement(): AdPlacement {
        return AdPlacement.APP_MANAGER_NATIVE
    }

    override fun interstitialPlacement(): AdPlacement {
        return AdPlacement.APP_MANAGER
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.app_manager_fragment_view, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only codes issued by launchForResult are found here; any other code goes to the base
        // class unchanged.
        val pending = pendingResults[requestCode]
        if (pending == null) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            pending.complete(ActivityResult(resultCode, data))
            // Removing the entry after completing keeps the map from growing and keeps a repeated
            // code from completing an already finished deferred.
            pendingResults.remove(requestCode)
        }
    }

    override fun onSelectionChanged(element: OptimizableElement, selected: Boolean) {
        // Which element changed and its new state are ignored; the update is only run while the
        // fragment is attached.
        runOnUiThreadIfAttached(SelectionUpdate(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The back icon and the delete button share ToolClickListener, told apart by the second
        // argument, 0 here and 1 below.
        view.findViewById<View>(R.id.ivBackIcon).setOnClickListener(ToolClickListener(this, 0))

        sortingSelector = view.findViewById(R.id.sortingSelectors)
        sortingSelector.setOnCheckedChangeListener(SortingListener(this))

        adapter = OptimizableAdapter(this, emptyList())
        elementsList = view.findViewById(R.id.elementsList)
        // Zero durations turn off item animations, so sorted or removed rows show up at once.
        elementsList.itemAnimator?.apply {
            moveDuration = 0
            addDuration = 0
            changeDuration = 0
            removeDuration = 0
        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the separator drawable cannot be loaded.
        dividerItemDecoration.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.gradient_separator)!!)

        elementsList.layoutManager = LinearLayoutManager(context)
        elementsList.addItemDecoration(dividerItemDecoration)

        elementsList.adapter = adapter

        elementsView = view.findViewById(R.id.elementsView)
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)

        cleanButton = view.findViewById(R.id.deleteButton)
        cleanButton.setOnClickListener(ToolClickListener(this, 1))
        cleanButton.text = getString(R.string.appManagerButtonText, 0)

        // Sent last, so every view the state handler touches is already bound. The channel is
        // unlimited, so trySend does not fail for lack of room.
        viewModel.events.trySend(AppManagerFragmentVM.Event.Refresh)
    }
}

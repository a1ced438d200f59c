/*
 * A screen that lists installed apps so the user can choose which to lock. When the view is
 * created, it sets up the list, observes the view model's state and asks it to load the apps. A
 * loaded result fills the adapter, and the loading state shows the spinner. Once accessRequested
 * is set and usage-access permission is granted, each resume saves the selected package names to
 * the "com.zensavan.lockedApp" preferences. It then replaces the whole back stack with
 * SetPatternPasswordFragment.
 */
package app.applocker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.applocker.PermissionAppOnLockFragmentVM.ViewState
import app.completion.BaseElementsFragment
import app.completion.PopMode
import app.elements.OptimizableAdapter
import app.elements.OptimizableElement
import app.elements.SelectionListener
import app.elements.UpdateViewsRunnable
import app.ads.AdPlacement
import com.zensavan.R
import com.zensavan.RedCleanerApp
import app.video.CleanerUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.LogLevel
import logging.Logger
import androidx.core.content.ContextCompat

class PermissionAppOnLockFragment : BaseElementsFragment<OptimizableAdapter>(), SelectionListener {
    companion object {

        const val defaultCode = 0
    }

    override fun interstitialPlacement(): AdPlacement = AdPlacement.APP_LOCKER


    override fun nativePlacement(): AdPlacement = AdPlacement.APP_LOCKER_NATIVE

    lateinit var viewModel: PermissionAppOnLockFragmentVM

    /** Set by the "continue" button; until then a resume does not take the selection. */
    var accessRequested = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to this fragment and created here, so it exists before
        // onViewCreated subscribes to it and sends the load event.
        viewModel = ViewModelProvider(this)[PermissionAppOnLockFragmentVM::class.java]



        return inflater.inflate(R.layout.permission_app_on_lock_fragment, container, false)
    }

    /**
     * Runs on every return to this screen, including coming back from the usage-access settings.
     * Nothing happens until the continue button was pressed and that permission is granted.
     */
    override fun onResume() {
        super.onResume()
        // Both the continue press and the permission are required. A resume before the user
        // returns from settings with access granted does nothing.
        if (accessRequested && CleanerUtils.hasUsageStatsPermission(RedCleanerApp.appContext())) {
            // A null adapter yields an empty selection, which then leaves the locked-app
            // preferences empty after the clear below.
            val list = if (adapter == null) listOf() else adapter!!.getSelectedElements()

            val lockedAppsPrefs =
                RedCleanerApp.appContext().getSharedPreferences("com.zensavan.lockedApp", Context.MODE_PRIVATE)
            //saving to sharedPreferences
            val editor = lockedAppsPrefs.edit()
            // clear sharedPreferences before adding new data
            editor.clear()
            // adding data to sharedPreferences
            for (adapterElement in list) {
                // Only the keys carry the selection. Every package gets the same constant string
                // as its value.
                editor.putString(adapterElement.packageName, "NULL")
            }
            // The Editor applies clear before the puts regardless of call order, so the result is
            // exactly the current selection. apply writes to disk asynchronously.
            editor.apply()
            // parentFragmentManager throws IllegalStateException when the fragment is not
            // attached. In that case the preferences are already saved and only the navigation is
            // skipped and logged.
            try {
                val fragmentManager = parentFragmentManager
                // Popping inclusively empties the back stack, so SetPatternPasswordFragment
                // becomes the only entry and back does not return to this list.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val transaction = fragmentManager.beginTransaction()
                val fragment = SetPatternPasswordFragment()
                val bundle = Bundle()
                bundle.putInt("go_to_next", 0)
                fragment.arguments = bundle
                transaction.replace(R.id.rootFrame, fragment)
                transaction.addToBackStack("SetPatternPasswordFragment")
                transaction.commit()
            } catch (exception: IllegalStateException) {
                Logger.log(this, LogLevel.ERROR, "Can't show completion fragment. Fragment manager is undefined")
            }
        }
    }


    override fun onElementSelected(element: OptimizableElement) {
    }

    override fun onElementRemoved(element: OptimizableElement) {
    }

    override fun onSelectionChanged(element: OptimizableElement, selected: Boolean) {
        // Any selection change refreshes the views on the UI thread, and only while the fragment
        // is attached.
        runOnUiThreadIfAttached(UpdateViewsRunnable(this))
    }

    override fun onSelectionCleared(element: OptimizableElement?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection is tied to the view lifecycle and stops when the view is destroyed. Because a
        // StateFlow replays its latest value, a recreated view receives the last state at once.
        viewModel.state.onEach { viewState ->
            when (viewState) {
                ViewState.Initial -> {
                }

                is ViewState.AppListResult -> {
                    // The safe call lets a state update arrive while no adapter is set without
                    // throwing.
                    adapter?.submitElements(viewState.result)
                    updateViews()
                }
                ViewState.Loading -> showLoading()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        popMode = PopMode.POP_BACK
        busy.set(false)
        val backButton = view.findViewById<View>(R.id.ivBackIcon)
        backButton.setOnClickListener(ActionClickListener(this, defaultCode))
        adapter = OptimizableAdapter(this, arrayOf(0, 1).asList())
        elementsList = view.findViewById(R.id.elementsList)
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_separator)
        divider.setDrawable(drawable!!)
        elementsList.setLayoutManager(LinearLayoutManager(context))
        elementsList.addItemDecoration(divider)
        elementsList.setAdapter(adapter)
        elementsView = view.findViewById(R.id.elementsView)
        elementsEmptyView = view.findViewById(R.id.elementsEmptyView)
        loadingView = view.findViewById(R.id.loadingView)
        cleanButton = view.findViewById(R.id.cleanButton)
        // The back button and this button share one listener class and are told apart by the codes
        // 0 and 1.
        cleanButton.setOnClickListener(ActionClickListener(this, 1))

        // trySend on an unlimited channel cannot fail for lack of space, so the load event is
        // queued each time a view is created and the list reloads.
        viewModel.events.trySend(PermissionAppOnLockFragmentVM.UiEvent.LoadApps)


    }
}

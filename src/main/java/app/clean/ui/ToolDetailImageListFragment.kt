/*
 * Shows a three-column grid of images for one clean type and lets the user view, check and clean
 * them. onCreate reads the image paths, title and clean type from the arguments and starts
 * collecting the fragment-scoped ImageListViewModel's state for the fragment's lifetime.
 * onViewCreated builds the views and then sends the first load event. Result states fill the
 * adapter, a finished clean reports its size to the activity-scoped MainToolsUpdateAfterCleanVM
 * and asks for the next screen, and the next-screen state opens the completion screen. The state
 * collector starts before any view exists, so it checks the adapter for null.
 */
package app.clean.ui

import android.app.ActionBar
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.ItemListener
import app.adapter.ListItem
import app.completion.BaseElementsFragment
import app.completion.CompletionScreenData
import app.livedata.CounterViewModel
import app.livedata.MainToolsUpdateAfterCleanVM
import app.ads.AdPlacement
import adlist.AdItem
import com.zensavan.utils.OptimizerUtils.CleanType
import com.squareup.picasso.Picasso
import app.dialog.DialogData
import app.clean.items.ImageItem
import app.clean.items.DateHeaderItem
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.DebugLog
import ui.ExitObserver
import widget.ZoomImageView
import java.io.File

class ToolDetailImageListFragment : BaseElementsFragment<ImageAdapter>() {

    companion object {

        const val DEFAULT_INDEX = 0

    }

    /**
     * Stays null when there are no arguments or no arg_image_list entry, and onViewCreated then
     * sends IdleEvent instead of a load.
     */
    private var imagePaths: List<String>? = null

    private lateinit var fragmentTitle: String

    lateinit var viewModel: ImageListViewModel

    /**
     * Replaced from the arguments in onCreate; it decides which load event is sent and which
     * update event a finished clean produces.
     */
    @JvmField var cleanType: CleanType = CleanType.THUMBNAILS

    private lateinit var updateViewModel: MainToolsUpdateAfterCleanVM

    /**
     * Only ImageItem entries react; ads, date headers and any other items are ignored by both
     * callbacks.
     */
    private val imageClickListener: ItemListener = object : ItemListener {

        override fun onItemClick(item: ListItem) {
            if (item is ImageItem) {

                DebugLog.tag("rvScroll").debug("onItemClickListener image id = " + item.id)

                // Each tap builds a new full-screen dialog holding a zoomable view of that single
                // image.
                val imageDialog =
                    Dialog(requireActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                val imageView = ZoomImageView(context)
                imageView.layoutParams =
                    ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                // fit() delays the decode until the view has been measured and scales the bitmap
                // down to it, and centerInside keeps the whole image visible at its aspect ratio,
                // so starting the load before setContentView is fine.
                Picasso
                    .get()
                    .load(Uri.fromFile(File(item.path)))
                    .fit()
                    .centerInside()
                    .into(imageView, null)
                imageDialog.setContentView(imageView)
                imageDialog.show()

            }
        }

        override fun onCheckBoxChanged(item: ListItem) {
            if (item is ImageItem) {
                DebugLog.tag("rvScroll").debug("checkBoxState image id = " + item.id)
            }
        }
    }

    override fun interstitialPlacement(): AdPlacement {
        return AdPlacement.SPEED_BOOSTER
    }

    override fun nativePlacement(): AdPlacement {
        return AdPlacement.SPEED_BOOSTER_NATIVE
    }

    /**
     * Does nothing once finished. When not busy and the adapter still holds items, a confirmation
     * dialog is shown instead of leaving; for example, a grid with 5 images asks first, while an
     * empty grid or a busy screen goes straight back through the base class.
     */
    override fun navigateBack() {
        if (!isFinished()) {
            if (!isBusy()) {
                val imageAdapter = adapter
                if (imageAdapter != null) {
                    if (imageAdapter.itemCount > 0) {
                        showMessageDialog(
                            DialogData(
                                getString(com.zensavan.R.string.oopsCleaningScreenToolNFOMsg),
                                getString(com.zensavan.R.string.oopsJunkCleanerButtonOk),
                                getString(com.zensavan.R.string.oopsExitModalButtonCancel),
                                DEFAULT_INDEX
                            )
                        )
                        return
                    }
                }
            }
            super.navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentTitle = getString(com.zensavan.R.string.image_fragment_def_title)

        arguments?.let {
            imagePaths = it.getStringArrayList("arg_image_list")
            fragmentTitle = it.getString(
                "arg_fragment_title",
                getString(com.zensavan.R.string.image_fragment_def_title)
            )

            // The cast needs a CleanType stored under arg_tool_type whenever arguments exist; a
            // missing or other-typed value throws here.
            cleanType = it.get("arg_tool_type") as CleanType
        }

        // Scoped to this fragment, while updateViewModel below is scoped to the activity and so is
        // shared with anything else that asks the same activity for it.
        viewModel = ViewModelProvider(this).get(ImageListViewModel::class.java)
        // Collection runs in lifecycleScope from onCreate, so states can arrive before
        // onViewCreated has created the adapter.
        viewModel
            .state
            .onEach { imageListState ->
                when (imageListState) {
                    ImageListViewModel.ImageListState.InitialState -> {
                        // do nothing
                    }

                    ImageListViewModel.ImageListState.LoadingState -> updateViews()

                    ImageListViewModel.ImageListState.EmptyState -> showLoading()

                    is ImageListViewModel.ImageListState.ImageListResult -> {
                        val imageAdapter = adapter
                        if (imageAdapter != null) {
                            // Recount the checked images before handing the new list to the adapter
                            imageAdapter.checkedCount.set(0)
                            // For example, a list with one date header and three images, two of
                            // them checked, leaves checkedCount at 2.
                            for (element in imageListState.items) {
                                if (element is ImageItem && element.isChecked) {
                                    imageAdapter.checkedCount.incrementAndGet()
                                }
                            }
                            imageAdapter.submitList(imageListState.items)
                        }
                        updateViews()
                    }

                    is ImageListViewModel.ImageListState.CleanCompleted -> {
                        val size = imageListState.value
                        // Only screenshots, thumbnails and duplicated photos report the cleaned
                        // size; trySend returns without suspending and its result is not checked.
                        when (cleanType) {
                            CleanType.SCREENSHOTS -> updateViewModel
                                .updateEvents
                                .trySend(MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateScreenshots(size))

                            CleanType.THUMBNAILS -> updateViewModel
                                .updateEvents
                                .trySend(MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateThumbnails(size))

                            CleanType.DUPLICATED_PHOTOS -> updateViewModel
                                .updateEvents
                                .trySend(MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateDuplicateImage(size))

                            else -> { /* do nothing */ }
                        }

                        finished.set(false)

                        // The size travels back to the view model as GoToNextScreen rather than
                        // opening the completion screen directly.
                        viewModel.events.trySend(
                            ImageListViewModel.ImageListEvent.GoToNextScreen(size)
                        )
                    }

                    is ImageListViewModel.ImageListState.NextScreen -> {
                        val description = getString(com.zensavan.R.string.intermediate_clean_desc)
                        // -1 marks that no adapter was available; with an adapter the sum starts
                        // at 0.
                        var sizeForDesc: Long = -1L

                        val imageAdapter = adapter
                        if (imageAdapter != null) {
                            sizeForDesc = 0L
                            // Sums the sizes of checked images still in the adapter's current
                            // list; with checked images of 2048 and 1024 and one unchecked image
                            // of 512, sizeForDesc is 3072.
                            for (obj: Any? in imageAdapter.currentList) {
                                if(obj is ImageItem) {
                                    if (obj.isChecked) {
                                        sizeForDesc += obj.size
                                    }
                                }
                            }
                        }

                        // The completion screen gets the same interstitial and native placements
                        // that interstitialPlacement and nativePlacement return.
                        showCompletion(
                            CompletionScreenData(
                                description,
                                1,
                                "general_clean_2.json",
                                sizeForDesc,
                                true,
                                AdPlacement.SPEED_BOOSTER,
                                AdPlacement.SPEED_BOOSTER_NATIVE,
                                -1,
                                null,
                                -1
                            )
                        )
                    }
                }
            }
            .launchIn(lifecycleScope)

        // Assigned after the collector is launched; the collector reads it only in the
        // CleanCompleted branch.
        updateViewModel = ViewModelProvider(requireActivity()).get(MainToolsUpdateAfterCleanVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            com.zensavan.R.layout.tool_detail_image_list_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView()
            .findViewById<AppCompatImageView>(
                com.zensavan.R.id.ivBackIcon
            ).setOnClickListener(MediaCleanClickListener(this, CleanAction.BACK_PRESS))

        requireView()
            .findViewById<TextView>(
                com.zensavan.R.id.tvFragmentTitle
            )
            .text = fragmentTitle

        elementsEmptyView = view.findViewById(com.zensavan.R.id.elementsEmptyView)
        loadingView = view.findViewById(com.zensavan.R.id.loadingView)

        // The adapter is created here, after onCreate, which is why the state collector checks it
        // for null.
        adapter = ImageAdapter(imageClickListener)

        elementsList = view.findViewById(com.zensavan.R.id.rvImageList)
        // Three columns: ads and date headers take the full spanCount, so each sits alone on its
        // row, and images take one cell. A header followed by four images lays out as the header,
        // a row of three, then a row with one image.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // adapter is assigned above before the list is attached, so the !! holds when
                // layout asks for a span.
                return if (adapter!!.currentList[position].let { it is AdItem || it is DateHeaderItem }) {
                    gridLayoutManager.spanCount
                } else 1
            }
        }
        elementsList.layoutManager = gridLayoutManager
        elementsList.isNestedScrollingEnabled = true
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on updates.
        elementsList.setHasFixedSize(true)
        elementsList.adapter = adapter

        elementsView = view.findViewById(com.zensavan.R.id.rlImagesView)
        requireView().findViewById<SwitchCompat>(com.zensavan.R.id.checkingSwitcher)
            .setOnCheckedChangeListener(CleanToggleListener(this))
        cleanButton = view.findViewById(com.zensavan.R.id.cleanButton)
        cleanButton.setOnClickListener(
            MediaCleanClickListener(this, CleanAction.CLEAN)
        )

        // Observed with viewLifecycleOwner, so the observation ends when the view is destroyed
        // while the activity-scoped CounterViewModel lives on.
        ViewModelProvider(requireActivity())
            .get(CounterViewModel::class.java)
            .countLive
            .observe(
                viewLifecycleOwner,
                ExitObserver(this)
            )

        // Null paths send IdleEvent. An empty list loads an empty grid, which shows the empty view,
        // and clean types other than these three send nothing either.
        val paths = imagePaths
        if (paths == null) {
            viewModel.events.trySend(ImageListViewModel.ImageListEvent.IdleEvent)
        } else {
            when (cleanType) {
                // Duplicated photos use their own load event, while screenshots and thumbnails
                // share LoadImageList.
                CleanType.DUPLICATED_PHOTOS -> viewModel.events
                    .trySend(ImageListViewModel.ImageListEvent.LoadDuplicateImageList(paths))

                CleanType.SCREENSHOTS ,
                CleanType.THUMBNAILS -> viewModel.events
                    .trySend(ImageListViewModel.ImageListEvent.LoadImageList(paths))

                else -> { /* do nothing */ }
            }
        }
    }
}

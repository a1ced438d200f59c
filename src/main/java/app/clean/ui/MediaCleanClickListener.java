/*
 * Handles the back button and the clean button of the image-list detail screen, choosing between
 * them by the kind given at construction. A clean click marks the fragment finished and records
 * the clean time and an analytics event for thumbnail and screenshot types. It then gathers the
 * checked image items from the fragment's adapter and sends them as a Clean event on the view
 * model's channel. The fragment's viewModel must be assigned before a clean click.
 */
package app.clean.ui;

import android.view.View;

import app.clean.items.ImageItem;
import com.zensavan.RedCleanerApp;
import com.yandex.metrica.YandexMetrica;
import app.video.CleanCheckStore;
import app.video.CleanCheckStore.CleanCategory;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelsKt;

import java.util.ArrayList;
import java.util.List;

public final class MediaCleanClickListener implements View.OnClickListener {
    public MediaCleanClickListener(ToolDetailImageListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case CleanAction.BACK_PRESS:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                fragment.navigateBack();

                return;
            default:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                fragment.finished.set(true);

                // cases are positions of the clean type
                switch (fragment.cleanType.ordinal()) {
                    case 9:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.THUMBNAILS);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Thumbnails\":\"Clicked\"}");

                        break;
                    case 12:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.SCREENSHOTS);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Screenshots\":\"Clicked\"}");

                        break;
                }

                List checkedPhotos;

                ImageAdapter adapter = fragment.adapter;

                if (adapter == null) {
                    checkedPhotos = null;
                } else {
                    checkedPhotos = new ArrayList();

                    List currentList = adapter.getCurrentList();
                    Intrinsics.checkNotNullExpressionValue(currentList, "currentList");
                    // The adapter list is raw, so each entry is tested for ImageItem before its
                    // checked flag is read, and entries of other types are skipped.
                    for (Object item : currentList) {
                        if (!(item instanceof ImageItem)) continue;
                        if (((ImageItem) item).checked) {
                            Intrinsics.checkNotNullExpressionValue(item, "element");
                            checkedPhotos.add(item);
                        }
                    }
                }

                // A missing adapter yields an empty list, so the view model always receives a
                // list, possibly empty.
                if (checkedPhotos == null) {
                    checkedPhotos = EmptyList.INSTANCE;
                }

                ImageListViewModel viewModel = fragment.viewModel;

                // Clicking before viewModel is assigned throws
                // UninitializedPropertyAccessException; the throw null after it is never reached.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Channel<ImageListViewModel.ImageListEvent> eventChannel = viewModel.getEvents();

                // trySendBlocking can hold the click thread while the channel is full, and its
                // unchecked result means an event sent to a closed channel is dropped.
                ChannelsKt.trySendBlocking(eventChannel, new ImageListViewModel.ImageListEvent.Clean(checkedPhotos));

                return;
        }
    }

    public final int kind;
    public final ToolDetailImageListFragment fragment;
}

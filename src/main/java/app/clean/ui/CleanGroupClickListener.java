/*
 * Handles both the back button and the clean button of the file-list detail screen, choosing
 * between them by the kind given at construction. A clean click marks the fragment finished,
 * records the clean time and reports an analytics event for the fragment's clean type. It then
 * collects the checked file items from the fragment's adapter and sends them as a Clean event on
 * the view model's channel. The listener reads the fragment's finished, cleanType, adapter and
 * viewModel fields directly, so viewModel must be assigned before the clean button can be clicked.
 */
package app.clean.ui;

import android.view.View;

import app.video.CleanCheckStore;
import app.video.CleanCheckStore.CleanCategory;
import app.adapter.ElementItem;
import app.fileitem.FileItem;
import kotlin.collections.EmptyList;
import com.zensavan.RedCleanerApp;
import com.yandex.metrica.YandexMetrica;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener shared by two buttons of ToolDetailFileListFragment. A kind of 0 navigates back, and
 * any other value starts the clean.
 */
public final class CleanGroupClickListener implements View.OnClickListener {
    public CleanGroupClickListener(ToolDetailFileListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind is compared only with CleanAction.BACK_PRESS, so every other value, not just one
        // clean value, falls through to the clean path.
        switch (kind) {
            case CleanAction.BACK_PRESS:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                fragment.navigateBack();
                return;

            default:
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                // The finished flag is set before any recording or sending, so it is already true
                // by the time the Clean event reaches the view model.
                fragment.finished.set(true);

                // cases are positions of the clean type
                switch (fragment.cleanType.ordinal()) {
                    // Ordinal 11, for example, stores the clean time under ADS_JUNKS and sends
                    // Clean_Group with a one-key JSON string marking that category as Clicked;
                    // every case repeats this pair of calls.
                    case 11:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.ADS_JUNKS);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Ads_Junks\":\"Clicked\"}");

                        break;
                    case 10:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.LOG_FILES);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Log_Files\":\"Clicked\"}");

                        break;
                    case 7:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.CACHE_MEMORY);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Cache_Memory\":\"Clicked\"}");

                        break;
                    case 8:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.TEMP_FILES);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Temp_Files\":\"Clicked\"}");

                        break;
                    case 15:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.BIG_FILES);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Big_Files\":\"Clicked\"}");

                        break;
                    case 14:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.NOT_INSTALLED_APK);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Not_Installed_Apk\":\"Clicked\"}");

                        break;
                    case 13:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.OLD_APK);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Old_Apk\":\"Clicked\"}");

                        break;
                    case 20:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.DOCUMENTS);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Documents\":\"Clicked\"}");

                        break;
                    case 19:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.ARCHIVES);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Archives\":\"Clicked\"}");

                        break;
                    case 18:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.SYSTEM_DOWNLOADS);
                        YandexMetrica.reportEvent("Clean_Group", "{\"System_Downloads\":\"Clicked\"}");

                        break;
                    case 21:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.AUDIO_FILES);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Audio_Files\":\"Clicked\"}");

                        break;
                    case 16:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.CAMERA_VIDEO);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Camera_Video\":\"Clicked\"}");

                        break;
                    case 17:
                        CleanCheckStore.recordCleanTime(RedCleanerApp.Companion.getContext(), CleanCategory.OTHER_VIDEO);
                        YandexMetrica.reportEvent("Clean_Group", "{\"Other_Video\":\"Clicked\"}");

                        break;
                }

                List<ElementItem> checkedItems;

                FileListAdapter adapter = fragment.adapter;

                if (adapter == null) {
                    checkedItems = null;
                } else {
                    checkedItems = new ArrayList();

                    List<ElementItem> currentList = adapter.getCurrentList();
                    Intrinsics.checkNotNullExpressionValue(currentList, "currentList");
                    for (ElementItem item : currentList) {
                        // Only FileItem entries whose checked flag is true are kept, in adapter
                        // order, and any other ElementItem in the list is skipped. With five
                        // entries of which two are checked FileItems, the list holds those two.
                        if (item instanceof FileItem && ((FileItem) item).checked) {
                            Intrinsics.checkNotNullExpressionValue(item, "element");
                            checkedItems.add(item);
                        }
                    }
                }

                // A missing adapter and an adapter with nothing checked both end up sending an
                // empty list, never null.
                if (checkedItems == null) {
                    checkedItems = EmptyList.INSTANCE;
                }

                FileListViewModel viewModel = fragment.viewModel;
                // Clicking before viewModel is assigned throws
                // UninitializedPropertyAccessException; the throw null after it is never reached.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Channel<FileListViewModel.Event> eventChannel = viewModel.getEvents();

                // trySendBlocking can hold the click thread until the channel takes the event, and
                // its result is ignored, so an event sent to a closed channel is dropped.
                ChannelsKt.trySendBlocking(eventChannel, new FileListViewModel.Event.Clean(checkedItems));
                return;
        }
    }

    public final int kind;
    public final ToolDetailFileListFragment fragment;
}

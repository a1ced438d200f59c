package app.clean.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.reminder.ReminderScheduler;
import com.zensavan.R;
import com.zensavan.RedCleanerApp;
import kotlin.jvm.internal.Intrinsics;
import androidx.work.WorkManager;

import java.util.Objects;

/**
 * One checked-change listener for three targets. The constructor that is used fixes kind, and kind
 * decides which type target is cast back to in onCheckedChanged.
 */
public final class CleanToggleListener implements CompoundButton.OnCheckedChangeListener {
    public CleanToggleListener(ToolDetailFileListFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public CleanToggleListener(ToolDetailImageListFragment toolDetailImageListFragment) {
        this.kind = 1;
        this.target = toolDetailImageListFragment;
    }

    public CleanToggleListener(SharedPreferences sharedPreferences) {
        this.kind = 2;
        this.target = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z2) {
        switch (kind) {
            case 0:
                ToolDetailFileListFragment this$0 = (ToolDetailFileListFragment) target;

                int i4 = ToolDetailFileListFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$0, "this$0");

                // The label always offers the opposite action: once everything is checked it shows
                // the uncheck text, and the other way round.
                if (z2) {
                    TextView textView = null;
                    View view = this$0.getView();

                    if (view != null) {
                        textView = (TextView) view.findViewById(R.id.tvCheckingSwitcherDescription);
                    }

                    textView.setText(this$0.getString(R.string.uncheck_all));

                    FileListAdapter adapter = this$0.adapter;

                    // Without an adapter only the label changes, and no item is checked or
                    // unchecked.
                    if (adapter != null) {
                        adapter.setAllChecked(true);
                    }
                } else {
                    TextView textView2 = null;
                    View view2 = this$0.getView();

                    if (view2 != null) {
                        textView2 = (TextView) view2.findViewById(R.id.tvCheckingSwitcherDescription);
                    }

                    textView2.setText(this$0.getString(R.string.check_all));

                    FileListAdapter adapter2 = this$0.adapter;

                    if (adapter2 != null) {
                        adapter2.setAllChecked(false);
                    }
                }

                return;

            case 1:
                ToolDetailImageListFragment this$02 = (ToolDetailImageListFragment) target;

                int i = ToolDetailImageListFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$02, "this$0");

                if (z2) {
                    // The adapter field is cast to ImageAdapter. A null adapter makes the switch a
                    // no-op.
                    ImageAdapter adapter3 = (ImageAdapter) this$02.adapter;

                    if (adapter3 != null) {
                        adapter3.setAllChecked(true);
                    }
                } else {
                    ImageAdapter adapter4 = (ImageAdapter) this$02.adapter;

                    if (adapter4 != null) {
                        adapter4.setAllChecked(false);
                    }
                }
                return;

            default:
                SharedPreferences.Editor editor = ((SharedPreferences) target).edit();

                // The remove and the put go through the same editor, so the stored value is always
                // z2. apply writes asynchronously.
                editor.remove("periodic_notif_show_message");
                editor.putBoolean("periodic_notif_show_message", z2);
                editor.apply();

                // Turning the switch on schedules the reminder. Turning it off cancels the unique
                // work with this name on WorkManager's background executor, so the cancellation
                // may not be finished when this method returns.
                if (z2) {
                    new ReminderScheduler().scheduleReminder();
                } else {
                    Object companion = ReminderScheduler.Companion;

                    WorkManager workManager = WorkManager.getInstance(RedCleanerApp.Companion.getContext());
                    Objects.requireNonNull(workManager);
                    workManager.cancelUniqueWork("zensavan.notification.worker.id");
                }
                return;
        }
    }

    public final Object target;
    public final int kind;
}

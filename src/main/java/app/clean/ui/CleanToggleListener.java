/*
 * Serves as the checked-change listener for three toggles, where the constructor that is used
 * fixes both a kind code and what the untyped target holds: 0 for a file-list fragment, 1 for an
 * image-list fragment and 2 for shared preferences. onCheckedChanged casts target according to
 * kind, so the two must stay paired. The fragment kinds check or uncheck every entry in that
 * fragment's adapter, and the file-list kind also sets its label. The preferences kind stores the
 * periodic notification setting and either starts or cancels the reminder work.
 */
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

public final class CleanToggleListener implements CompoundButton.OnCheckedChangeListener {
    public CleanToggleListener(ToolDetailFileListFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public CleanToggleListener(ToolDetailImageListFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    public CleanToggleListener(SharedPreferences sharedPreferences) {
        this.kind = 2;
        this.target = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Kind is assigned only in the constructors, so any value other than 0 and 1 means target
        // is SharedPreferences.
        switch (kind) {
            case 0:
                ToolDetailFileListFragment fileListFragment = (ToolDetailFileListFragment) target;

                Intrinsics.checkNotNullParameter(fileListFragment, "fileListFragment");

                // Turning the switch on sets the label to the opposite action, uncheck all, and
                // checks every row, while turning it off does the reverse. With no adapter
                // attached, only the label changes.
                if (isChecked) {
                    TextView textView = null;
                    View view = fileListFragment.getView();

                    if (view != null) {
                        textView = view.findViewById(R.id.tvCheckingSwitcherDescription);
                    }

                    textView.setText(fileListFragment.getString(R.string.uncheck_all));

                    FileListAdapter adapter = fileListFragment.adapter;

                    if (adapter != null) {
                        adapter.setAllChecked(true);
                    }
                } else {
                    TextView textView = null;
                    View view = fileListFragment.getView();

                    if (view != null) {
                        textView = view.findViewById(R.id.tvCheckingSwitcherDescription);
                    }

                    textView.setText(fileListFragment.getString(R.string.check_all));

                    FileListAdapter adapter = fileListFragment.adapter;

                    if (adapter != null) {
                        adapter.setAllChecked(false);
                    }
                }

                return;

            case 1:
                ToolDetailImageListFragment imageListFragment = (ToolDetailImageListFragment) target;

                Intrinsics.checkNotNullParameter(imageListFragment, "imageListFragment");

                // The image list has no label to update, so with no adapter attached the toggle
                // has no effect.
                if (isChecked) {
                    ImageAdapter adapter = imageListFragment.adapter;

                    if (adapter != null) {
                        adapter.setAllChecked(true);
                    }
                } else {
                    ImageAdapter adapter = imageListFragment.adapter;

                    if (adapter != null) {
                        adapter.setAllChecked(false);
                    }
                }
                return;

            default:
                SharedPreferences.Editor editor = ((SharedPreferences) target).edit();

                // The remove and the put go through the same editor, so the stored value is always
                // isChecked. apply writes asynchronously.
                editor.remove("periodic_notif_show_message");
                editor.putBoolean("periodic_notif_show_message", isChecked);
                editor.apply();

                // Turning the setting on schedules a reminder through ReminderScheduler. Turning
                // it off cancels the unique work enqueued under that name, which stops both
                // pending and running runs.
                if (isChecked) {
                    new ReminderScheduler().scheduleReminder();
                } else {
                    WorkManager workManager = WorkManager.getInstance(RedCleanerApp.Companion.getContext());
                    Objects.requireNonNull(workManager);
                    workManager.cancelUniqueWork("zensavan.notification.worker.id");
                }
                return;
        }
    }

    /**
     * Holds a fragment or SharedPreferences depending on kind; it is typed Object so that one
     * field can serve all three constructors.
     */
    public final Object target;
    public final int kind;
}

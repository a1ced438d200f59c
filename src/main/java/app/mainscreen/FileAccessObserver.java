/*
 * Reacts to emitted pairs of an integer code and a ToolsPendingState, and routes each combination
 * to a follow-up action. Every handled Loaded or Failed case first deactivates the held
 * ToolsViewModel. It then may post one event through EventSender into an activity-scoped view
 * model: update-started after Loaded with code 1, and Start or Reset into FenlaRelFragmentVM after
 * Failed with code 1 or 0.
 */
package app.mainscreen;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import com.zensavan.ui.main_screen.MainActivity;

import app.fenlarel.FenlaRelFragmentVM;
import app.livedata.MainToolsUpdateAfterCleanVM;
import app.livedata.ToolsPendingState;
import app.livedata.ToolsViewModel;
import kotlin.Pair;

public final class FileAccessObserver implements Observer<Object> {
    public final ToolsViewModel fileAccessModel;
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        ToolsViewModel fileAccessModel = this.fileAccessModel;
        MainActivity activity = this.activity;
        // The value is cast without checks, so anything other than a Pair holding a Number and a
        // ToolsPendingState throws ClassCastException.
        Pair pair = (Pair) obj;
        Intrinsics.checkNotNullParameter(fileAccessModel, "$fileAccessModel");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null emission is ignored, so the model stays active.
        if (pair != null) {
            int code = ((Number) pair.getFirst()).intValue();
            ToolsPendingState state = (ToolsPendingState) pair.getSecond();
            // States are matched against singleton instances; Loaded with code 2, for example,
            // fits neither inner branch and changes nothing.
            if (Intrinsics.areEqual(state, ToolsPendingState.Loaded.INSTANCE)) {
                if (code == 1) {
                    fileAccessModel.deactivate();
                    // ViewModelProvider keyed on the activity returns the activity-scoped
                    // instance, so the event reaches whatever observes that instance's update
                    // events.
                    MainToolsUpdateAfterCleanVM updateViewModel = new ViewModelProvider(activity).get(MainToolsUpdateAfterCleanVM.class);
                    Intrinsics.checkNotNullExpressionValue(updateViewModel, "ViewModelProvider(this).…AfterCleanVM::class.java)");
                    EventSender.send(updateViewModel.getUpdateEvents(), MainToolsUpdateAfterCleanVM.UpdateEvent.UpdateStarted.INSTANCE);
                } else if (code == 0) {
                    fileAccessModel.deactivate();
                }
            } else if (Intrinsics.areEqual(state, ToolsPendingState.Failed.INSTANCE)) {
                if (code == 1) {
                    fileAccessModel.deactivate();
                    FenlaRelFragmentVM fenlaRelViewModel = new ViewModelProvider(activity).get(FenlaRelFragmentVM.class);
                    Intrinsics.checkNotNullExpressionValue(fenlaRelViewModel, "ViewModelProvider(this).…esFragmentVM::class.java)");
                    EventSender.send(fenlaRelViewModel.getEvents(), FenlaRelFragmentVM.UiEvent.Start.INSTANCE);
                } else if (code == 0) {
                    // Code 0 after a failure sends Reset instead of Start to the same
                    // activity-scoped view model.
                    fileAccessModel.deactivate();
                    FenlaRelFragmentVM fenlaRelViewModel = new ViewModelProvider(activity).get(FenlaRelFragmentVM.class);
                    Intrinsics.checkNotNullExpressionValue(fenlaRelViewModel, "ViewModelProvider(this).…esFragmentVM::class.java)");
                    EventSender.send(fenlaRelViewModel.getEvents(), FenlaRelFragmentVM.UiEvent.Reset.INSTANCE);
                }
            } else {
                Intrinsics.areEqual(state, ToolsPendingState.Empty.INSTANCE);
            }
        }
    }

    public FileAccessObserver(ToolsViewModel toolsViewModel, MainActivity mainActivity) {
        this.fileAccessModel = toolsViewModel;
        this.activity = mainActivity;
    }
}

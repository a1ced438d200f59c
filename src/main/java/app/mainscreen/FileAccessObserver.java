package app.mainscreen;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import intrinsics.j_2;

import com.zensavan.ui.main_screen.MainActivity;

import app.fenlarel.FenlaRelViewModel;
import app.livedata.MainToolsUpdateAfterCleanVM;
import app.livedata.ToolsPendingState;
import app.livedata.ToolsViewModel;
import ra.d_2;

public final class FileAccessObserver implements u_2 {
    public final ToolsViewModel fileAccessModel;
    public final MainActivity activity;

    /**
     * The pair holds an int code in a and a ToolsPendingState in b. A null pair is ignored.
     */
    @Override
    public final void a(Object obj) {
        ToolsViewModel fileAccessModel = this.fileAccessModel;
        MainActivity activity = this.activity;
        d_2 pair = (d_2) obj;
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        j_2.e(fileAccessModel, "$fileAccessModel");
        j_2.e(activity, "this$0");
        if (pair != null) {
            int intValue = ((Number) pair.a).intValue();
            ToolsPendingState state = (ToolsPendingState) pair.b;
            // With Loaded, code 1 deactivates and requests a refresh, code 0 only deactivates, and
            // other codes do nothing.
            if (j_2.a(state, ToolsPendingState.Loaded.INSTANCE)) {
                if (intValue == 1) {
                    fileAccessModel.deactivate();
                    // The provider is keyed on the activity, so every observer of that view model
                    // sees the same event.
                    c0_2 viewModel = new d0_2(activity).a(MainToolsUpdateAfterCleanVM.class);
                    j_2.d(viewModel, "ViewModelProvider(this).…AfterCleanVM::class.java)");
                    ((MainToolsUpdateAfterCleanVM) viewModel).updateEvents.a(MainToolsUpdateAfterCleanVM.UpdateEvent.Refresh.INSTANCE);
                } else if (intValue == 0) {
                    fileAccessModel.deactivate();
                }
            } else if (j_2.a(state, ToolsPendingState.Failed.INSTANCE)) {
                if (intValue == 1) {
                    fileAccessModel.deactivate();
                    c0_2 viewModel2 = new d0_2(activity).a(FenlaRelViewModel.class);
                    j_2.d(viewModel2, "ViewModelProvider(this).…esFragmentVM::class.java)");
                    ((FenlaRelViewModel) viewModel2).events.a(FenlaRelViewModel.UiEvent.Start.INSTANCE);
                } else if (intValue == 0) {
                    fileAccessModel.deactivate();
                    c0_2 viewModel3 = new d0_2(activity).a(FenlaRelViewModel.class);
                    j_2.d(viewModel3, "ViewModelProvider(this).…esFragmentVM::class.java)");
                    ((FenlaRelViewModel) viewModel3).events.a(FenlaRelViewModel.UiEvent.Reset.INSTANCE);
                }
            } else {
                // Empty, and any other state, leads to no action.
                j_2.a(state, ToolsPendingState.Empty.INSTANCE);
            }
        }
    }

    public FileAccessObserver(ToolsViewModel toolsViewModel, MainActivity mainActivity) {
        this.fileAccessModel = toolsViewModel;
        this.activity = mainActivity;
    }
}

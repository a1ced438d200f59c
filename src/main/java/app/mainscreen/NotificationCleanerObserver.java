package app.mainscreen;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.lifecycle.u_2;

import intrinsics.j_2;

import com.zensavan.R;
import com.zensavan.ui.main_screen.MainActivity;

import app.livedata.CounterViewModel;
import app.oops.OopsExitFragment;
import j6.e_2;

public final class NotificationCleanerObserver implements u_2 {
    public final MainActivity activity;
    public final CounterViewModel model;

    /**
     * true on another tab switches to the tools tab. true on the tools tab shows the completion
     * screen. false closes that screen.
     */
    @Override
    public final void a(Object obj) {
        MainActivity activity = this.activity;
        CounterViewModel model = this.model;
        Boolean aBoolean = (Boolean) obj;
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        j_2.e(activity, "this$0");
        j_2.e(model, "$model");
        j_2.d(aBoolean, "aBoolean");
        if (aBoolean.booleanValue()) {
            e_2 navigationView = activity.bottomNavigationView;
            // A missing bottomNavigationView is reported through j_2.j and then throws.
            if (navigationView == null) {
                j_2.j("bottomNavigationView");
                throw null;
            } else if (navigationView.getSelectedItemId() != R.id.menuTools) {
                e_2 currentNavigationView = activity.bottomNavigationView;
                if (currentNavigationView != null) {
                    currentNavigationView.setSelectedItemId(R.id.menuTools);
                    // The model is unpaused only when the tab actually changes.
                    model.paused = false;
                    return;
                }
                j_2.j("bottomNavigationView");
                throw null;
            } else {
                String message = activity.getString(R.string.oopsAppNotFullyOptimizedMsg);
                j_2.d(message, "getString(R.string.oopsAppNotFullyOptimizedMsg)");
                String okButtonTitle = activity.getString(R.string.oopsAppNotFullyOptimizedBtnOk);
                j_2.d(okButtonTitle, "getString(R.string.oopsAppNotFullyOptimizedBtnOk)");
                String cancelButtonTitle = activity.getString(R.string.oopsExitModalButtonCancel);
                j_2.d(cancelButtonTitle, "getString(R.string.oopsExitModalButtonCancel)");
                j_2.e(message, "message");
                j_2.e(okButtonTitle, "okButtonTitle");
                j_2.e(cancelButtonTitle, "cancelButtonTitle");
                Bundle bundle = new Bundle();
                // These keys and the message type 5 are how the content reaches OopsExitFragment.
                bundle.putString("ViewContentMsgExtra", message);
                bundle.putString("ViewBtnOkTitleExtra", okButtonTitle);
                bundle.putString("ViewBtnCancelTitleExtra", cancelButtonTitle);
                bundle.putInt("ViewMessageTypeExtra", 5);
                // A new fragment is created on every true and overwrites
                // activity.oopsExitFragment.
                OopsExitFragment oopsExitFragment = new OopsExitFragment();
                activity.oopsExitFragment = oopsExitFragment;
                j_2.c(oopsExitFragment);
                oopsExitFragment.r0(bundle);
                d0_2 supportFragmentManager = activity.y();
                j_2.d(supportFragmentManager, "supportFragmentManager");
                androidx.fragment.app.c_2 transaction = new androidx.fragment.app.c_2(supportFragmentManager);
                OopsExitFragment oopsExitFragment2 = activity.oopsExitFragment;
                j_2.c(oopsExitFragment2);
                transaction.f(R.id.mainActivityRoot, oopsExitFragment2);
                // The back stack entry is named "NotificationCleanerCompletionFragmentView".
                transaction.c("NotificationCleanerCompletionFragmentView");
                transaction.h();
            }
        } else {
            // The reference is not cleared after navigateBack.
            OopsExitFragment oopsExitFragment3 = activity.oopsExitFragment;
            if (oopsExitFragment3 != null) {
                oopsExitFragment3.navigateBack();
            }
        }
    }

    public NotificationCleanerObserver(MainActivity mainActivity, CounterViewModel counterViewModel) {
        this.activity = mainActivity;
        this.model = counterViewModel;
    }
}

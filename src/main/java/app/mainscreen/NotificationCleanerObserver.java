/*
 * On each Boolean emission either moves the bottom navigation to the tools tab or, when that tab
 * is already selected, shows an OopsExitFragment built from string resources; a false emission
 * asks the held exit fragment to navigate back. The fragment is stored in
 * MainActivity.oopsExitFragment before the transaction so the false branch can reach it later. The
 * counter model is touched only when the tab is switched, and is then set to not paused.
 */
package app.mainscreen;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.zensavan.R;
import com.zensavan.ui.main_screen.MainActivity;

import app.livedata.CounterViewModel;
import app.oops.OopsExitFragment;
import com.google.android.material.navigation.NavigationBarView;

public final class NotificationCleanerObserver implements Observer<Object> {
    public final MainActivity activity;
    public final CounterViewModel model;

    @Override
    public final void onChanged(Object obj) {
        MainActivity activity = this.activity;
        CounterViewModel model = this.model;
        Boolean aBoolean = (Boolean) obj;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(model, "$model");
        Intrinsics.checkNotNullExpressionValue(aBoolean, "aBoolean");
        if (aBoolean.booleanValue()) {
            NavigationBarView navigationView = activity.bottomNavigationView;
            // A missing bottomNavigationView is reported as an uninitialized property and throws.
            if (navigationView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bottomNavigationView");
                throw null;
            } else if (navigationView.getSelectedItemId() != R.id.menuTools) {
                // The field is read again instead of reusing navigationView, so it gets its own
                // null check with the same exception.
                NavigationBarView currentNavigationView = activity.bottomNavigationView;
                if (currentNavigationView != null) {
                    currentNavigationView.setSelectedItemId(R.id.menuTools);
                    model.setPaused(false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bottomNavigationView");
                throw null;
            } else {
                String message = activity.getString(R.string.oopsAppNotFullyOptimizedMsg);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.oopsAppNotFullyOptimizedMsg)");
                String okButtonTitle = activity.getString(R.string.oopsAppNotFullyOptimizedBtnOk);
                Intrinsics.checkNotNullExpressionValue(okButtonTitle, "getString(R.string.oopsAppNotFullyOptimizedBtnOk)");
                String cancelButtonTitle = activity.getString(R.string.oopsExitModalButtonCancel);
                Intrinsics.checkNotNullExpressionValue(cancelButtonTitle, "getString(R.string.oopsExitModalButtonCancel)");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(okButtonTitle, "okButtonTitle");
                Intrinsics.checkNotNullParameter(cancelButtonTitle, "cancelButtonTitle");
                // Three texts and the message type 5 travel under fixed keys; the bundle is
                // attached through setArguments before the fragment is committed.
                Bundle bundle = new Bundle();
                bundle.putString("ViewContentMsgExtra", message);
                bundle.putString("ViewBtnOkTitleExtra", okButtonTitle);
                bundle.putString("ViewBtnCancelTitleExtra", cancelButtonTitle);
                bundle.putInt("ViewMessageTypeExtra", 5);
                OopsExitFragment oopsExitFragment = new OopsExitFragment();
                // A new fragment is made on every true emission while the tools tab is selected,
                // and the field points to the most recent one.
                activity.oopsExitFragment = oopsExitFragment;
                Intrinsics.checkNotNull(oopsExitFragment);
                oopsExitFragment.setArguments(bundle);
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                OopsExitFragment oopsExitFragment2 = activity.oopsExitFragment;
                Intrinsics.checkNotNull(oopsExitFragment2);
                transaction.replace(R.id.mainActivityRoot, oopsExitFragment2);
                // The named back stack entry lets the back action undo the replacement and restore
                // what mainActivityRoot held before.
                transaction.addToBackStack("NotificationCleanerCompletionFragmentView");
                transaction.commit();
            }
        } else {
            // Without a held fragment a false emission does nothing; the field is not cleared
            // after navigating back.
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

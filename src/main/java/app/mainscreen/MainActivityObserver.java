/*
 * Bridges LiveData emissions to the activity's OopsFileAccessDialog, keeping the dialog in
 * MainActivity.oopsFileAccessDialog so that later emissions can find it. The kind fixed at
 * construction decides the expected payload: a Boolean for kind 0, an Integer otherwise.
 */
package app.mainscreen;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import com.zensavan.R;
import com.zensavan.ui.main_screen.MainActivity;

import ui.dialog.OopsFileAccessDialog;

public final class MainActivityObserver implements Observer<Object> {
    public final int kind;
    public final MainActivity activity;

    // kind 0 shows or hides the file access dialog, any other kind forwards to the shown dialog
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                // A null Boolean fails the non-null check that follows rather than being read as
                // false.
                Boolean aBoolean = (Boolean) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(aBoolean, "aBoolean");
                if (aBoolean.booleanValue()) {
                    // The field doubles as a guard: a repeated true while a dialog is held starts
                    // no second transaction.
                    if (activity.oopsFileAccessDialog == null) {
                        activity.oopsFileAccessDialog = new OopsFileAccessDialog();
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        OopsFileAccessDialog oopsFileAccessDialog = activity.oopsFileAccessDialog;
                        Intrinsics.checkNotNull(oopsFileAccessDialog);
                        // The dialog replaces the content of mainActivityRoot and joins the back
                        // stack, which lets a later false remove it with popBackStack.
                        transaction.replace(R.id.mainActivityRoot, oopsFileAccessDialog, "QWE_ASD_ZXC");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return;
                    }
                    return;
                }
                // A false pops the top back stack entry whether or not this observer added it, and
                // clears the field so the next true builds a new dialog.
                activity.getSupportFragmentManager().popBackStack();
                activity.oopsFileAccessDialog = null;
                return;
            default:
                MainActivity activity2 = this.activity;
                Integer num = (Integer) obj;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                OopsFileAccessDialog oopsFileAccessDialog2 = activity2.oopsFileAccessDialog;
                // With no dialog held, the emission has no effect.
                if (oopsFileAccessDialog2 != null) {
                    oopsFileAccessDialog2.navigateBack();
                    return;
                }
                return;
        }
    }

    public MainActivityObserver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }
}

package app.mainscreen;

import androidx.fragment.app.d0_2;
import androidx.lifecycle.u_2;

import intrinsics.j_2;

import com.zensavan.R;
import com.zensavan.ui.main_screen.MainActivity;

import ui.dialog.OopsFileAccessDialog;

public final class MainActivityObserver implements u_2 {
    public final int kind;
    public final MainActivity activity;

    // kind 0 shows or hides the file access dialog, any other kind forwards to the shown dialog
    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                // kind 0 must receive a Boolean, and other kinds an Integer.
                Boolean aBoolean = (Boolean) obj;
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                j_2.e(activity, "this$0");
                j_2.d(aBoolean, "aBoolean");
                if (aBoolean.booleanValue()) {
                    // A repeated true while the dialog exists does nothing, so dialogs do not
                    // stack.
                    if (activity.oopsFileAccessDialog == null) {
                        activity.oopsFileAccessDialog = new OopsFileAccessDialog();
                        d0_2 supportFragmentManager = activity.y();
                        j_2.d(supportFragmentManager, "supportFragmentManager");
                        androidx.fragment.app.c_2 transaction = new androidx.fragment.app.c_2(supportFragmentManager);
                        OopsFileAccessDialog oopsFileAccessDialog = activity.oopsFileAccessDialog;
                        j_2.c(oopsFileAccessDialog);
                        // The tag "QWE_ASD_ZXC" identifies this dialog in the fragment manager.
                        transaction.e(R.id.mainActivityRoot, oopsFileAccessDialog, "QWE_ASD_ZXC", 2);
                        transaction.c(null);
                        transaction.h();
                        return;
                    }
                    return;
                }
                // The reference is cleared so that the next true builds a new dialog.
                activity.y().U();
                activity.oopsFileAccessDialog = null;
                return;
            default:
                MainActivity activity2 = this.activity;
                // The Integer value itself is never used, only the cast.
                Integer num = (Integer) obj;
                int defaultIndex2 = MainActivity.DEFAULT_INDEX;
                j_2.e(activity2, "this$0");
                OopsFileAccessDialog oopsFileAccessDialog2 = activity2.oopsFileAccessDialog;
                // With no dialog showing, the event is dropped.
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

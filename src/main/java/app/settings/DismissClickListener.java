/*
 * Dialog button handler that only dismisses the dialog it was clicked in; one shared instance
 * serves every such button.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so this single instance can be reused for any dialog.
     */
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

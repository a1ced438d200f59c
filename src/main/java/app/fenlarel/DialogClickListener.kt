package app.fenlarel

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import app.livedata.ToolsPendingState
import app.livedata.ToolsViewModel

/**
 * Buttons of the junk cleaner's all-files-access dialog (Android 11+). Even codes (0, 2) are the
 * positive button: the system screen that grants the access; the screen reloads in onResume once
 * it is granted. Odd codes (1, 3) decline: file access is marked as failed, as on a denied
 * storage permission.
 */
class DialogClickListener(private val fragment: FenlaRelFragment, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (code % 2 == 0) {
            val activity = fragment.activity ?: return
            fragment.startActivity(Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            ))
        } else {
            val activity = fragment.activity ?: return
            ViewModelProvider(activity)[ToolsViewModel::class.java].activate(ToolsPendingState.Failed)
        }
    }
}

package app.consent

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.home.scan.CleanToolsFragment
import app.livedata.ToolsPendingState
import com.zensavan.ui.splash_screen.SplashActivity

/**
 * Buttons of the "all files access" dialog. Splash: 0 opens the system setting and goes on to the
 * main screen once the user comes back; 1 goes on at once. Home (CleanToolsFragment): 0 and 2 open
 * the system setting; 1 declines, which brings up the file-access notice.
 */
class PermissionDialogListener private constructor(
    private val owner: Any,
    private val code: Int
) : DialogInterface.OnClickListener {

    constructor(splashActivity: SplashActivity, code: Int) : this(splashActivity as Any, code)

    constructor(fragment: CleanToolsFragment, code: Int) : this(fragment as Any, code)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (owner) {
            is SplashActivity -> if (code == 0) {
                owner.navigationPending = true
                openAllFilesAccessSettings(owner)
            } else {
                owner.finish()
                owner.openMainScreen()
            }
            is CleanToolsFragment -> if (code == 1) {
                if (!owner.oopsFileAccessModel.active) {
                    owner.oopsFileAccessModel.activate(ToolsPendingState.Loaded)
                }
            } else {
                owner.activity?.let { openAllFilesAccessSettings(it) }
            }
        }
    }

    private fun openAllFilesAccessSettings(activity: android.app.Activity) {
        val uri = Uri.parse("package:" + activity.packageName)
        activity.startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri))
    }
}

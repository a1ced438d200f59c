package app.applocker

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.video.CleanerUtils

/**
 * Clicks of the app locker setup screen: code 0 goes back; code 1 asks for usage access, which
 * the locker needs to see the app in front. The screen carries on in onResume once access is
 * granted.
 */
class ActionClickListener(private val fragment: PermissionAppOnLockFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> fragment.navigateBack()
            else -> {
                fragment.accessRequested = true
                if (CleanerUtils.hasUsageStatsPermission(fragment.requireContext())) {
                    // Access is there already: go on with the chosen apps at once.
                    fragment.onResume()
                } else {
                    fragment.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                }
            }
        }
    }
}

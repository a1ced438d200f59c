package app.applocker

import android.view.View
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import app.completion.BaseModalFragment
import app.settings.NotificationSettingItem
import app.uninstall.UninstallProgressDialogFragment
import app.video.CleanerUtils
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction
import androidx.preference.PreferenceManager

/**
 * The back / close click shared by several screens; what it does depends on the owner:
 * - a modal (CompletionFragment, CompletionFragment2) runs its own navigateBack;
 * - the uninstall progress screen asks its host to cancel;
 * - the info-notification setting's "customize" button steps to the next notification style;
 * - any other fragment (privacy terms, settings) is popped off its back stack.
 */
class BackClickListener(private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (val o = owner) {
            is BaseModalFragment -> o.navigateBack()
            is UninstallProgressDialogFragment ->
                (o.activity as? UninstallProgressDialogFragment.UninstallProgressDialogListener)?.onCancelRequested(o)
            is NotificationSettingItem -> {
                val context = o.getContext() ?: v.context
                val style = (CleanerUtils.getNotificationLayoutId(context) + 1) % NOTIFICATION_STYLES
                PreferenceManager.getDefaultSharedPreferences(context).edit { putInt("notification_layout_id_idx", style) }
                if (CleanerUtils.isServiceRunning(context, InfoNotificationService::class.java)) {
                    CleanerUtils.startInfoNotification(context, ServiceAction.UPDATE_NOTIFICATION_STYLE)
                }
            }
            is Fragment -> o.parentFragmentManager.popBackStack()
        }
    }

    private companion object {
        /** The info notification has six layouts (info_notification_view .. _s6). */
        const val NOTIFICATION_STYLES = 6
    }
}

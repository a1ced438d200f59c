package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zensavan.infoNotification.InfoNotificationService
import com.zensavan.infoNotification.ServiceAction

/**
 * Registered by InfoNotificationService for SCREEN_ON / SCREEN_OFF. Screen off pauses the
 * notification refresh and the app-locker poll (extra true), screen on resumes them (extra false).
 */
class ScreenStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val pause = when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> true
            Intent.ACTION_SCREEN_ON -> false
            else -> return
        }
        // The service that registered this receiver is running, so this only delivers a command.
        context.startService(
            Intent(context, InfoNotificationService::class.java)
                .setAction(ServiceAction.PAUSE_RESUME.name)
                .putExtra(EXTRA_SCREEN_STATE, pause)
        )
    }

    companion object {
        /** The extra InfoNotificationService reads for PAUSE_RESUME. */
        private const val EXTRA_SCREEN_STATE = "screen.state.action.extra"
    }
}

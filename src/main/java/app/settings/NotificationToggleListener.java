/*
 * Reacts to switch toggles for two settings items, picking the behavior by switchId, which is
 * fixed by the constructor that built the listener. Each toggle may send an action to the info
 * notification service through CleanerUtils, then stores isChecked under the item's preference
 * key. The app lock switch only sends its start or stop action when the service is already
 * running. The notification switch starts the service if it is stopped and stops it if it is
 * running.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.zensavan.infoNotification.InfoNotificationService;
import com.zensavan.infoNotification.ServiceAction;

import app.video.CleanerUtils;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    // 0 for the app lock item, 1 for the notification item
    public final int switchId;
    public final Context context;
    public final SharedPreferences preferences;
    /**
     * Holds either an AppLockSettingItem or a NotificationSettingItem; onCheckedChanged casts it
     * according to switchId, so the constructor's pairing of id and item must be kept.
     */
    public final Object item;

    public NotificationToggleListener(Context context, SharedPreferences preferences, AppLockSettingItem item) {
        this.switchId = 0;
        this.context = context;
        this.preferences = preferences;
        this.item = item;
    }

    public NotificationToggleListener(Context context, SharedPreferences preferences, NotificationSettingItem item) {
        this.switchId = 1;
        this.context = context;
        this.preferences = preferences;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Any value other than 0 falls to the default branch and is treated as the notification
        // item.
        switch (this.switchId) {
            case 0:
                Context context2 = this.context;
                SharedPreferences sharedPreferences2 = this.preferences;
                AppLockSettingItem appLockSettingItem = (AppLockSettingItem) this.item;
                if (isChecked) {
                    Context applicationContext = context2.getApplicationContext();
                    // If the service is not running, no app locker action is sent and only the
                    // preference changes.
                    if (CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService.class)) {
                        CleanerUtils.startInfoNotification(applicationContext, ServiceAction.START_APP_LOCKER);
                    }
                } else {
                    Context applicationContext = context2.getApplicationContext();
                    if (CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService.class)) {
                        CleanerUtils.startInfoNotification(applicationContext, ServiceAction.STOP_APP_LOCKER);
                    }
                }
                // Runs whether or not a service action was sent. The key always ends up holding isChecked.
                SharedPreferences.Editor edit2 = sharedPreferences2.edit();
                edit2.remove(appLockSettingItem.getPrefKey());
                edit2.putBoolean(appLockSettingItem.getPrefKey(), isChecked).apply();
                return;
            default:
                Context context = this.context;
                SharedPreferences sharedPreferences = this.preferences;
                NotificationSettingItem notificationSettingItem = (NotificationSettingItem) this.item;
                if (isChecked) {
                    Context applicationContext = context.getApplicationContext();
                    // Starting only when the service is not running avoids sending START to a
                    // service that is already up.
                    if (!CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService.class)) {
                        CleanerUtils.startInfoNotification(applicationContext, ServiceAction.START);
                    }
                } else {
                    Context applicationContext = context.getApplicationContext();
                    // Stopping is only sent to a running service; otherwise just the preference is
                    // updated.
                    if (CleanerUtils.isServiceRunning(applicationContext, InfoNotificationService.class)) {
                        CleanerUtils.startInfoNotification(applicationContext, ServiceAction.STOP);
                    }
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The removal and the put go through one editor and one apply; the put wins, so
                // the key ends up holding isChecked.
                edit.remove(notificationSettingItem.getPrefKey());
                edit.putBoolean(notificationSettingItem.getPrefKey(), isChecked).apply();
                return;
        }
    }
}

/*
 * Names the commands InfoNotificationService matches against an intent's action by each constant's
 * name. The constructor string is not stored as a property.
 */
package com.zensavan.infoNotification

/**
 * List actions that will handle by [InfoNotificationService]
 *
 * @see [InfoNotificationService.onStartCommand]
 */
enum class ServiceAction(value: String) {
    START("start"),
    STOP("stop"),
    REFRESH("refresh"),
    CAN_LISTEN_CLIPBOARD("can_listen"),
    PAUSE_RESUME("pause_resume"),
    UPDATE_LOCKED_APP_LIST("update_locked_app_list"),
    STOP_APP_LOCKER("stop_app_locker"),
    START_APP_LOCKER("start_app_locker"),
    UNBLOCK_CLEAN("unblock_clean"),
    UPDATE_NOTIFICATION_STYLE("update_notification_style")
}

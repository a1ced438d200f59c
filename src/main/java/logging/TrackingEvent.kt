/*
 * Lists tracking events, each built from a numeric group and a value string. The group goes
 * through Platform.id, and that result together with the value forms the TrackingItem exposed as
 * event.
 */
package logging

import tracking.TrackingItem
import platform.Platform

enum class TrackingEvent(group: Int, value: String) {
    /**
     * The same value, such as "clean", appears in groups 1 and 2, and only the group tells those
     * events apart.
     */
    BIG_BUTTON_CLEAN(1, "clean"),
    BIG_BUTTON_BOOST(1, "boost"),
    BIG_BUTTON_COOL_DOWN(1, "cool_down"),
    BIG_BUTTON_SAVE_POWER(1, "save_power"),
    BIG_BUTTON_CLEAR_NOTIFICATIONS(1, "clear_notifications"),
    BIG_BUTTON_CLEAR_DUPLICATES(1, "duplicated_photos"),
    MAIN_BUTTON_CLEAN(2, "clean"),
    MAIN_BUTTON_BOOST(2, "boost"),
    MAIN_BUTTON_COOL_DOWN(2, "cool_down"),
    MAIN_BUTTON_SAVE_POWER(2, "save_power"),
    MAIN_BUTTON_CLEAR_NOTIFICATIONS(2, "clear_notifications"),
    MAIN_BUTTON_CLEAR_DUPLICATES(2, "duplicated_photos"),
    FAVOURITE_TOOLS_APP_MANAGER(3, "app_manager"),
    FAVOURITE_TOOLS_LARGE_FILES(3, "big_files"),
    FAVOURITE_TOOLS_WHATS_APP(3, "whatsapp"),
    NOTIFICATION_SHOWED(4, "showed"),
    NOTIFICATION_TAPPED(4, "tapped")
    ;

    /**
     * Built once for each constant. Group and value are only constructor parameters, so event is
     * the sole way to reach them.
     */
    val event = TrackingItem(Platform.id(group), value)
}

/*
 * Lists the tool screens a shortcut can target; the constants carry no data beyond name and
 * ordinal.
 */
package app.navigation

enum class ToolShortcut {
    OPEN_NOTIFICATION_CLEANER,
    OPEN_JUNK_CLEANER,
    OPEN_LARGE_FILES,
    OPEN_DUPLICATED_PHOTOS,
    OPEN_CPU_COOLER,
    OPEN_BATTERY_SAVER,
    OPEN_SPEED_BOOSTER,
    OPEN_APP_MANAGER,
    OPEN_SETTINGS,
    OPEN_INFO_NOTIFICATION_STYLE_SETTINGS,
    OPEN_CLIPBOARD_MANAGER,
    OPEN_CALL_BLOCKER_LOGS
}

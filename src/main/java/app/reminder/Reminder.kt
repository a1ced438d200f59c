/*
 * Common reminder data. Only description can change after construction, and each subclass computes
 * its own ticker, where null means none.
 */
package app.reminder

import android.graphics.drawable.Drawable
import com.zensavan.reminder.NotificationActionType

abstract class Reminder(
    val type: NotificationActionType,
    val icon: Drawable?,
    val title: String,
    var description: String,
    val buttonText: String
) {
    abstract fun getTicker(): String?
}

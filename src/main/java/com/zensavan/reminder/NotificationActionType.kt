/*
 * Lists four notification action kinds, each holding an action string that callers can attach to
 * an intent. The enum is Parcelable: it writes only the constant's name, and CREATOR reads that
 * name back with valueOf to get the same constant.
 */
package com.zensavan.reminder

import android.os.Parcel
import android.os.Parcelable

enum class NotificationActionType(val actionName: String) : Parcelable {
    JUNK_CLEANER("zensavan.junk_notification_action_type"),
    SPEED_BOOSTER("zensavan.speed_booster_notification_action_type"),
    BATTERY_SAVER("zensavan.battery_saver_notification_action_type"),
    CPU_COOLER("zensavan.cpu_cooler_notification_action_type");

    override fun describeContents() = 0

    /**
     * Only the constant name is written, so the actionName string never goes into the parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field on the enum class, which is where Parcelable
         * lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationActionType> = ActionTypeCreator()
    }
}

private class ActionTypeCreator : Parcelable.Creator<NotificationActionType> {
    override fun createFromParcel(parcelIn: Parcel): NotificationActionType {
        // A missing string fails the non-null assertion, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        return NotificationActionType.valueOf(parcelIn.readString()!!)
    }

    override fun newArray(size: Int) = arrayOfNulls<NotificationActionType>(size)
}

/*
 * Carries one optimizable item for the element list and lets Android pass it between components as
 * a Parcelable. writeToParcel and createFromParcel must handle the fields in the same order and
 * with matching types, or every later field is read wrongly. As a data class, its equality covers
 * all thirteen constructor properties, which ElementDiffCallback uses for content comparison.
 */
package app.elements

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.video.PackageSize
import logging.LogLevel
import logging.Logger

data class OptimizableElement(
    var elementId: Long,
    var icon: Drawable?,
    var title: String?,
    var description: String?,
    var packageName: String?,
    var pid: Int,
    var packageSize: PackageSize?,
    var size: Long,
    var parcelObject: Parcelable?,
    var isChecked: Boolean,
    var lastUpdateTime: Long,
    var files: List<String>?,
    var titleColor: Int
) : Parcelable {

    class ElementCreator : Parcelable.Creator<OptimizableElement> {
        override fun createFromParcel(parcel: Parcel): OptimizableElement {
            // The icon is always rebuilt as a BitmapDrawable on system resources, so an unparceled
            // element has a non-null icon even when no bitmap was written.
            return OptimizableElement(
                parcel.readLong(),
                BitmapDrawable(
                    Resources.getSystem(),
                    parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
                ),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readParcelable(PackageSize::class.java.classLoader),
                parcel.readLong(),
                parcel.readParcelable(Parcelable::class.java.classLoader),
                parcel.readInt() > 0,
                parcel.readLong(),
                parcel.createStringArrayList(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<OptimizableElement?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fills packageSize with PackageSize(0, 0, 0), leaves parcelObject and files null, and sets
     * lastUpdateTime and titleColor to 0.
     */
    constructor(
        elementId: Long,
        elementIcon: Drawable?,
        elementTitle: String?,
        elementDescription: String?,
        packageName: String?,
        pid: Int,
        size: Long,
        isChecked: Boolean
    ) : this(elementId,
        elementIcon,
        elementTitle,
        elementDescription,
        packageName,
        pid,
        PackageSize(0, 0, 0),
        size,
        null,
        isChecked,
        0,
        null,
        0
    )

    /**
     * Works like the constructor above but takes files and sets pid to 0. ElementAdapter builds
     * its size placeholder through this one.
     */
    constructor(
        elementId: Long,
        elementIcon: Drawable?,
        elementTitle: String?,
        elementDescription: String?,
        packageName: String?,
        size: Long,
        isChecked: Boolean,
        files: List<String>?
    ) : this(elementId,
        elementIcon,
        elementTitle,
        elementDescription,
        packageName,
        0,
        PackageSize(0, 0, 0),
        size,
        null,
        isChecked,
        0,
        files,
        0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(elementId)
        // Only a BitmapDrawable icon can be written. Any other Drawable type throws
        // ClassCastException here, which is logged and turned into a null bitmap, so the reader
        // gets a BitmapDrawable without a bitmap.
        val bitmap: Bitmap? =
            try {
                (icon as BitmapDrawable?)?.bitmap
            } catch (cce: ClassCastException) {
                synchronized(Logger) {}
                Logger.log(this, LogLevel.ERROR, cce)
                null
            }
        dest.writeParcelable(bitmap, flags)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(packageName)
        dest.writeInt(pid)
        dest.writeParcelable(packageSize, flags)
        dest.writeLong(size)
        dest.writeParcelable(parcelObject, flags)
        // Written as 1 or 0 and read back as value > 0.
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeLong(lastUpdateTime)
        dest.writeStringList(files)
        dest.writeInt(titleColor)
    }

    companion object {

        @JvmField
        val CREATOR = ElementCreator()
    }
}

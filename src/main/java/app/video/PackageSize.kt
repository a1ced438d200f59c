/*
 * Parcelable holder of an app's code, user-data and cache sizes, written and read as three longs.
 */
package app.video

import android.os.Parcel
import android.os.Parcelable

data class PackageSize(
    var appSize: Long,
    var userDataSize: Long,
    var cacheSize: Long
) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PackageSize> = object : Parcelable.Creator<PackageSize> {

            override fun createFromParcel(source: Parcel): PackageSize {
                // Reads must follow writeToParcel's order of appSize, userDataSize, cacheSize;
                // Kotlin evaluates these arguments left to right.
                return PackageSize(source.readLong(), source.readLong(), source.readLong())
            }

            override fun newArray(size: Int): Array<PackageSize?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(appSize)
        dest.writeLong(userDataSize)
        dest.writeLong(cacheSize)
    }
}

/*
 * Holds the data for a completion screen and implements Parcelable by hand so it can travel in a
 * Bundle. writeToParcel and createFromParcel must handle the fields in the same order: icon, the
 * four strings, then the two flags. Adding a field means changing both methods.
 */
package app.completion

import android.os.Parcel
import android.os.Parcelable

data class CompletionFragmentData(
    val icon: Int,
    val title: String? = null,
    val largeTitle: String? = null,
    val message: String? = null,
    val comment: String? = null,
    val observeScreenshot: Boolean = false,
    val showJunkDeepClean: Boolean = false,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        with(out) {
            writeInt(icon)
            writeString(title)
            writeString(largeTitle)
            writeString(message)
            writeString(comment)
            // Booleans are written as 1 or 0 and read back as true for any nonzero int.
            writeInt(if (observeScreenshot) 1 else 0)
            writeInt(if (showJunkDeepClean) 1 else 0)
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompletionFragmentData> = ParcelCreator()
    }

    private class ParcelCreator : Parcelable.Creator<CompletionFragmentData> {

        override fun createFromParcel(parcel: Parcel) =
            CompletionFragmentData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<CompletionFragmentData?> = arrayOfNulls(size)
    }
}

package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import y4.a_2;
import y4.c_2;

/**
 * A safe-parcelable holding a boolean flag and a binder.
 */
public final class BooleanBinderParcel extends a_2
{

    @RecentlyNonNull
    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new BooleanBinderParcelCreator();
    public final boolean enabled;
    public final IBinder binder;

    public BooleanBinderParcel(boolean enabled, IBinder binder)
    {
        this.enabled = enabled;
        this.binder = binder;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags)
    {
        // Every field must be written between c_2.i and c_2.j, which receives the position c_2.i
        // returned.
        int start = c_2.i(parcel, 20293);
        boolean value = this.enabled;
        // header of field 1 with a four-byte payload
        parcel.writeInt(262145);
        parcel.writeInt(value ? 1 : 0);
        // Field 2 holds the binder and may be null.
        c_2.c(parcel, 2, this.binder, false);
        c_2.j(parcel, start);
    }
}

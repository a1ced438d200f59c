package parcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import e5.me;
import e5.yk;
import e5.zk;

import y4.a_2;
import y4.c_2;

@Deprecated
public final class AppEventParcel extends a_2
{

    @RecentlyNonNull
    public static final Parcelable.Creator<AppEventParcel> CREATOR = new AppEventParcelCreator();
    public final boolean enabled;
    public final zk listener;
    public final IBinder extraBinder;

    /**
     * A null binder leaves listener null, and writeToParcel then writes null for field 2.
     */
    public AppEventParcel(boolean enabled, IBinder binder, IBinder extraBinder)
    {
        zk appEventListener;
        this.enabled = enabled;
        if (binder != null)
        {
            int i = me.b;
            // Within one process this returns the listener object itself. Otherwise the binder is
            // wrapped in yk.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
            if (queryLocalInterface instanceof zk)
            {
                appEventListener = (zk) queryLocalInterface;
            }
            else
            {
                appEventListener = new yk(binder);
            }
        }
        else
        {
            appEventListener = null;
        }
        this.listener = appEventListener;
        this.extraBinder = extraBinder;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags)
    {
        // Field ids 1, 2 and 3 must match the ids AppEventParcelCreator reads.
        int start = c_2.i(parcel, 20293);
        boolean value = this.enabled;
        // header of field 1 with a four-byte payload
        parcel.writeInt(262145);
        parcel.writeInt(value ? 1 : 0);
        zk appEventListener = this.listener;
        // The listener is written back as its binder, so a reader gets a binder, not a zk.
        c_2.c(parcel, 2, appEventListener == null ? null : appEventListener.asBinder(), false);
        c_2.c(parcel, 3, this.extraBinder, false);
        c_2.j(parcel, start);
    }
}

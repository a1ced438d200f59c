package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppEventParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Missing fields default to false or null, and a duplicated id keeps its last value.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder binder = null;
        IBinder extraBinder = null;
        boolean enabled = false;
        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id, and ids 1 to 3 must match
            // AppEventParcel.writeToParcel.
            char fieldId = (char) header;
            if (fieldId != 1)
            {
                if (fieldId != 2)
                {
                    if (fieldId != 3)
                    {
                        // Unknown ids are skipped rather than rejected.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else
                    {
                        extraBinder = SafeParcelReader.readIBinder(parcel, header);
                    }
                }
                else
                {
                    binder = SafeParcelReader.readIBinder(parcel, header);
                }
            }
            else
            {
                enabled = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws unless the read position is exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AppEventParcel(enabled, binder, extraBinder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new AppEventParcel[size];
    }
}

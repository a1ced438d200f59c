package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanBinderParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Fields that never appear keep their defaults of false and null.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            char fieldId = (char) header;
            if (fieldId != 1)
            {
                if (fieldId != 2)
                {
                    // Unknown ids are skipped so that extra fields do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                else
                {
                    binder = SafeParcelReader.readIBinder(parcel, header);
                }
            }
            else
            {
                // If an id appears twice, the later value wins.
                enabled = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new BooleanBinderParcel[size];
    }
}

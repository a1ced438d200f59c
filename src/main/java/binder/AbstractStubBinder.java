/*
 * Base for a local Binder that registers itself under a given descriptor and acts as its own
 * IInterface. Every transaction enters the final onTransact; subclasses add behaviour only through
 * handleTransactionFallback, which by default reports each code as unhandled.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AbstractStubBinder extends Binder implements IInterface
{
    public AbstractStubBinder(String descriptor)
    {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean handled;
        // codes beyond the user transaction range go to Binder itself first
        if (code > IBinder.LAST_CALL_TRANSACTION)
        {
            handled = super.onTransact(code, data, reply, flags);
        }
        else
        {
            // enforceInterface rejects a parcel whose header names a different descriptor before
            // the fallback ever sees it.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled)
        {
            return true;
        }
        return handleTransactionFallback(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    public boolean handleTransactionFallback(int code, Parcel data, Parcel reply, int flags)
    {
        return false;
    }
}

// Stands in for Play services' IDynamiteLoader proxy (com.google.android.gms.dynamite.zzq, obfuscated) under the name
// app.dynamite gives it: parcels for the loader's interface, a transaction on its binder, and the version-cursor query
// (transaction 7).
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.parcel.ParcelUtils;
import app.wrapper.ContextHolder;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class RemoteLoader {
    private static final String DESCRIPTOR = "com.google.android.gms.dynamite.IDynamiteLoader";
    private final IBinder binder;

    public RemoteLoader(IBinder binder) {
        this.binder = binder;
    }

    public Parcel newParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data (recycled here) as transaction code and gives back the reply, which the caller recycles. */
    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public IObjectWrapper queryCursor(ContextHolder context, String moduleId, boolean forceStaging, long requestStartTime) throws RemoteException {
        Parcel data = newParcel();
        ParcelUtils.writeStub(data, context);
        data.writeString(moduleId);
        data.writeInt(forceStaging ? 1 : 0);
        data.writeLong(requestStartTime);
        Parcel reply = transact(data, 7);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}

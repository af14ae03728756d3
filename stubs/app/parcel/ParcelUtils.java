// Stands in for Play services' parcel helper (com.google.android.gms.internal.common.zzc, obfuscated) under the name
// app.parcel gives it: writeStub writes an interface's binder (null for none).
package app.parcel;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeStub(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}

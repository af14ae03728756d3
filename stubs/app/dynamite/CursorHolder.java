// Stands in for Play services' per-thread cursor holder of DynamiteModule (com.google.android.gms.dynamite.zzn,
// package-private) under the name app.dynamite gives it: the version cursor a module lookup keeps open.
package app.dynamite;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}

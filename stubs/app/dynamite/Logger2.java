// Stands in for Play services' dynamite loader holder (com.google.android.gms.dynamite.zzb, served but obfuscated)
// under the name app.dynamite.Logger2: currentLoader hands on to it (the class loader already set up for dynamite
// modules, or null).
package app.dynamite;

public final class Logger2 {
    private Logger2() {
    }

    public static ClassLoader currentLoader() {
        return com.google.android.gms.dynamite.zzb.zza();
    }
}

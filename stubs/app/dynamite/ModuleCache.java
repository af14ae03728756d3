// Stands in for Play services' DynamiteModule statics (served, but kept under obfuscated private names) under the name
// app.dynamite gives them: whether the V2 loader was checked, the module path Google Play services reported, whether
// dynamite is off for a GmsCore outside the system image, the per-thread cursor and request time, the loaders, and
// the lookups DynamiteModule makes through Google Play services' chimera provider.
package app.dynamite;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleCache {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String CHIMERA_AUTHORITY = "com.google.android.gms.chimera";

    public static Boolean loaderChecked;
    public static String remoteName;
    public static boolean disabled;
    public static final ThreadLocal<CursorHolder> cursorHolder = new ThreadLocal<>();
    public static final ThreadLocal<Long> cursorId = ThreadLocal.withInitial(() -> 0L);
    private static Boolean enabled;
    private static RemoteLoader remoteLoader;
    private static IBinder loaderV2;

    private ModuleCache() {
    }

    public static int localVersion(Context context, String moduleId) {
        return DynamiteModule.getLocalVersion(context, moduleId);
    }

    /** Google Play services is installed, recent enough and serves the chimera provider. */
    public static synchronized boolean checkEnabled(Context context) {
        if (enabled == null) {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(CHIMERA_AUTHORITY, 0);
            boolean ok = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, 10000000) == 0
                    && info != null && GMS_PACKAGE.equals(info.packageName);
            enabled = ok;
            // A GmsCore that is not part of the system image is not trusted for V2 loading.
            if (ok && info.applicationInfo != null && (info.applicationInfo.flags & 129) == 0) {
                Log.i("DynamiteModule", "Non-system-image GmsCore APK, forcing V1");
                disabled = true;
            }
        }
        return enabled;
    }

    /** Asks the chimera provider for the module's version; a positive one records its path and keeps the cursor. */
    public static int remoteVersion(Context context, String moduleId, boolean forceStaging, boolean requestPath) throws LoadException {
        String api = forceStaging ? "api_force_staging" : "api";
        Uri uri = Uri.parse("content://" + CHIMERA_AUTHORITY + "/" + api + "/" + moduleId + "?requestStartUptime=" + cursorId.get());
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Log.w("DynamiteModule", "Failed to retrieve remote module version.");
                throw new LoadException("Failed to connect to dynamite module ContentResolver.");
            }
            int version = cursor.getInt(0);
            if (version > 0) {
                synchronized (ModuleCache.class) {
                    remoteName = cursor.getString(2);
                }
                CursorHolder holder = cursorHolder.get();
                if (holder != null && holder.cursor == null) {
                    holder.cursor = cursor;
                    cursor = null;
                }
            }
            if (requestPath && remoteName == null) {
                throw new LoadException("Module path was not returned.");
            }
            return version;
        } catch (LoadException e) {
            throw e;
        } catch (Exception e) {
            throw new LoadException("V2 version check failed: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The IDynamiteLoader of Google Play services, or null when it can't be loaded. */
    public static synchronized RemoteLoader getRemoteLoader(Context context) {
        if (remoteLoader != null) {
            return remoteLoader;
        }
        try {
            Context gms = context.createPackageContext(GMS_PACKAGE, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            IBinder binder = (IBinder) gms.getClassLoader().loadClass("com.google.android.gms.chimera.container.DynamiteLoaderImpl")
                    .getDeclaredConstructor().newInstance();
            remoteLoader = new RemoteLoader(binder);
        } catch (Exception e) {
            Log.e("DynamiteModule", "Failed to load IDynamiteLoader from GmsCore: " + e.getMessage());
        }
        return remoteLoader;
    }

    /** Takes the V2 loader from the given class loader. */
    public static synchronized void setLoader(ClassLoader loader) throws LoadException {
        try {
            loaderV2 = (IBinder) loader.loadClass("com.google.android.gms.dynamiteloader.DynamiteLoaderV2")
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new LoadException("Failed to instantiate dynamite loader", e);
        }
    }
}

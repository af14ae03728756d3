/*
 * Gathers several behaviours in one class, chosen by the kind passed at construction: convert maps
 * an Integer to an enum constant, get builds an executor wrapper or a default call configuration,
 * and toString names one kind. The static interpolate does piecewise-linear lookup in sorted
 * tables. getModuleVersion finds a dynamically loaded module's remote version, caching in
 * ModuleCache.loaderChecked whether to go through an installed class loader or Parcel transactions
 * with a RemoteLoader. loadModuleInfo combines that with getLocalVersion, preferring the remote
 * version.
 */
package app.module;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.a0_2;

import app.queue.QueueMarker;

import com.google.android.gms.dynamite.DynamiteModule.DynamiteLoaderClassLoader;
import com.google.protobuf.z_2;

import app.call.Registry;
import app.call.CallConfig;

import app.feature.ApplyMode;
import app.feature.CaptureCallback;
import app.feature.FlushOp;
import app.feature.CacheDatabaseHelper;
import app.feature.Category;
import app.feature.ConversationAction;

import app.media.options.LocalAudioTrackOptions;
import app.media.options.Option;
import app.media.options.Preset;

import app.session.SessionSettings;
import app.session.SessionOptions;

import app.audio.Converter;

import app.wrapper.ContextHolder;

import app.loader.LoadResult;

import app.dynamite.CursorHolder;
import app.dynamite.DirectClassLoader;
import app.dynamite.LoadException;
import app.dynamite.Logger2;
import app.dynamite.ModuleCache;
import app.dynamite.RemoteLoader;
import app.dynamite.Sdk29Loader;
import app.dynamite.VersionSource;

import app.tracking.Tracker;

import javax.inject.Provider;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Executors;

import app.collection.LinkedMap;

import app.parcel.ParcelUtils;

import app.executor.ExecutorWrapper;

import app.util.CaptionTarget;

import app.listener.Listener;

public final class ModuleLoader implements Provider, Converter, QueueMarker, Listener, VersionSource, z_2 {
    public static ModuleLoader instance;
    /**
     * Picks the behaviour: 11 makes get return an executor wrapper, 15 gives toString a fixed
     * name, and 23 to 28 pick the enum in convert; other values take each method's default branch.
     */
    public final int kind;

    public ModuleLoader(int kind) {
        this.kind = kind;
    }

    /**
     * Ignores both arguments and builds kind 14, which has no case of its own, so every method
     * takes its default branch.
     */
    public ModuleLoader(LinkedMap linkedMap, Tracker tracker) {
        this(14);
    }

    /**
     * Looks up |f| in the ascending table fArr against matching outputs in fArr2 and restores the
     * sign of f. fArr must be sorted for binarySearch and non-empty, and fArr2 at least as long.
     * With fArr {0,10,20}, fArr2 {0,5,30} and f -15, the search misses with -3, so the segment
     * 10..20 maps to 5..30, t is 0.5 and the result is (25*0.5+5)*-1 = -17.5.
     */
    public static final float interpolate(float f, float[] fArr, float[] fArr2) {
        float abs = Math.abs(f);
        float signum = Math.signum(f);
        int binarySearch = Arrays.binarySearch(fArr, abs);
        if (binarySearch >= 0) {
            return signum * fArr2[binarySearch];
        }
        // On a miss binarySearch returns -(insertion point)-1, so i is the first knot above abs
        // and i1 the knot below it.
        int i = -(binarySearch + 1);
        int i1 = i - 1;
        // Past the last knot the value follows the line from the origin through the last pair:
        // with the tables above and f 25 that is 30/20*25 = 37.5. Using f keeps the sign, and a
        // last knot of zero returns zero rather than dividing by it.
        if (i1 >= fArr.length - 1) {
            float f2 = fArr[fArr.length - 1];
            float f3 = fArr2[fArr.length - 1];
            if (f2 == 0.0f) {
                return 0.0f;
            }
            return (f3 / f2) * f;
        }
        float f4;
        float f5;
        float f6;
        float f7;
        // Below the first knot the segment starts at (0,0).
        if (i1 == -1) {
            f5 = fArr[0];
            f4 = fArr2[0];
            f6 = 0.0f;
            f7 = 0.0f;
        } else {
            f6 = fArr[i1];
            f5 = fArr[i];
            f7 = fArr2[i1];
            f4 = fArr2[i];
        }
        // The fraction is clamped to 0..1, and equal knots give 0 instead of dividing by zero.
        return ((f4 - f7) * Math.max(0.0f, Math.min(1.0f, f6 == f5 ? 0.0f : (abs - f6) / (f5 - f6))) + f7) * signum;
    }

    /**
     * Ordinals 0, 1 and 2 each only read Registry.instance; any other ordinal throws a0_2.
     */
    public static void applyMode(ApplyMode applyMode) {
        int ordinal = applyMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new a0_2();
                }
                ModuleLoader loader = Registry.instance;
                return;
            }
            ModuleLoader loader = Registry.instance;
            return;
        }
        ModuleLoader loader = Registry.instance;
    }

    /**
     * Returns the remote version of module str, or 0 when none is found. Under the
     * ModuleCache.class lock the path is decided and cached: TRUE asks ModuleCache.remoteVersion
     * through the installed class loader, FALSE queries a RemoteLoader. Any escaping throwable is
     * passed to CaptionTarget.record, then rethrown.
     */
    @Override
    public int getModuleVersion(Context context, String str, boolean z) {
        try {
            Boolean loaderChecked;
            synchronized (ModuleCache.class) {
                loaderChecked = ModuleCache.loaderChecked;
                // Null means undecided. It stays null after the early returns for a failed
                // checkEnabled or an empty remote name, because those skip the caching at the end
                // of the block, so the next call decides again.
                if (loaderChecked == null) {
                    try {
                        // The static sClassLoader field is read reflectively through the
                        // application's class loader, and all reads and writes of it happen under
                        // its declaring class's monitor.
                        Field declaredField = context.getApplicationContext().getClassLoader()
                                .loadClass(DynamiteLoaderClassLoader.class.getName())
                                .getDeclaredField("sClassLoader");
                        synchronized (declaredField.getDeclaringClass()) {
                            ClassLoader loader = (ClassLoader) declaredField.get(null);
                            // A system class loader in the field is what the failure branches
                            // below store, so the remote-loader path is chosen without retrying;
                            // any other non-null loader is adopted as is.
                            if (loader == ClassLoader.getSystemClassLoader()) {
                                loaderChecked = Boolean.FALSE;
                            } else if (loader != null) {
                                try {
                                    ModuleCache.setLoader(loader);
                                } catch (LoadException ignored) {
                                    // the installed loader is used even if it fails the check
                                }
                                loaderChecked = Boolean.TRUE;
                            } else {
                                if (!ModuleCache.checkEnabled(context)) {
                                    return 0;
                                }
                                Boolean enabled;
                                if (!ModuleCache.disabled && !(enabled = Boolean.TRUE).equals(null)) {
                                    try {
                                        int remoteVersion = ModuleCache.remoteVersion(context, str, z, true);
                                        String str4 = ModuleCache.remoteName;
                                        // With no remote name no loader is built, and the version
                                        // from this first lookup is returned as is.
                                        if (str4 == null || str4.isEmpty()) {
                                            return remoteVersion;
                                        }
                                        // An existing loader is reused. Otherwise one is built
                                        // over the system class loader for the remote name, with
                                        // Sdk29Loader on API 29 and above or DirectClassLoader
                                        // below.
                                        ClassLoader classLoader = Logger2.currentLoader();
                                        if (classLoader == null) {
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                Sdk29Loader.prepare();
                                                String str5 = ModuleCache.remoteName;
                                                CaptionTarget.record(str5);
                                                classLoader = Sdk29Loader.create(ClassLoader.getSystemClassLoader(), str5);
                                            } else {
                                                String str6 = ModuleCache.remoteName;
                                                CaptionTarget.record(str6);
                                                ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
                                                classLoader = new DirectClassLoader(str6, systemClassLoader);
                                            }
                                        }
                                        // The loader goes into both ModuleCache and the reflective
                                        // field, and TRUE is cached here because returning skips
                                        // the assignment after the block.
                                        ModuleCache.setLoader(classLoader);
                                        declaredField.set(null, classLoader);
                                        ModuleCache.loaderChecked = enabled;
                                        return remoteVersion;
                                    } catch (LoadException e3) {
                                        // On a LoadException, or when ModuleCache.disabled is set,
                                        // the field gets the system class loader and the
                                        // remote-loader path is chosen.
                                        declaredField.set(null, ClassLoader.getSystemClassLoader());
                                        loaderChecked = Boolean.FALSE;
                                    }
                                } else {
                                    declaredField.set(null, ClassLoader.getSystemClassLoader());
                                    loaderChecked = Boolean.FALSE;
                                }
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e13) {
                        // Reflection failures are logged and fall back to the remote-loader path;
                        // the builder capacity is the message length plus the 30-character prefix.
                        String message = e13.toString();
                        int length = message.length() + 30;
                        Log.w("DynamiteModule",
                                new StringBuilder(length).append("Failed to load module via V2: ").append(message).toString());
                        loaderChecked = Boolean.FALSE;
                    }
                    // Each path that reaches this point sets TRUE or FALSE, so the unboxing below
                    // never sees null.
                    ModuleCache.loaderChecked = loaderChecked;
                }
            }
            int version = 0;
            if (loaderChecked) {
                try {
                    // A LoadException is logged and version stays 0.
                    version = ModuleCache.remoteVersion(context, str, z, false);
                } catch (LoadException e4) {
                    String str2 = e4.getMessage();
                    // String.valueOf turns a null message into "null", so taking the length is
                    // safe even then.
                    int length = String.valueOf(str2).length() + 42;
                    Log.w("DynamiteModule",
                            new StringBuilder(length).append("Failed to retrieve remote module version: ").append(str2).toString());
                }
            } else {
                // With no remote loader the method returns 0.
                RemoteLoader remoteLoader = ModuleCache.getRemoteLoader(context);
                if (remoteLoader != null) {
                    Cursor cursor = null;
                    try {
                        // Transaction 6 returns the loader's interface version, which selects one
                        // of three query styles.
                        Parcel parcel = remoteLoader.transact(remoteLoader.newParcel(), 6);
                        int loaderVersion = parcel.readInt();
                        parcel.recycle();
                        if (loaderVersion < 3) {
                            int moduleVersion;
                            // Interface versions below 3 send the same context wrapper, module
                            // name and flag as 1 or 0, differing only in the code: 5 for version 2
                            // and 3 below it. The reply's first int is returned.
                            if (loaderVersion == 2) {
                                Log.w("DynamiteModule", "IDynamite loader version = 2, no high precision latency measurement.");
                                ContextHolder contextHolder = new ContextHolder(context);
                                Parcel data = remoteLoader.newParcel();
                                ParcelUtils.writeStub(data, contextHolder);
                                data.writeString(str);
                                data.writeInt(z ? 1 : 0);
                                Parcel reply = remoteLoader.transact(data, 5);
                                moduleVersion = reply.readInt();
                                reply.recycle();
                            } else {
                                Log.w("DynamiteModule", "IDynamite loader version < 2, falling back to getModuleVersion2");
                                ContextHolder contextHolder = new ContextHolder(context);
                                Parcel data = remoteLoader.newParcel();
                                ParcelUtils.writeStub(data, contextHolder);
                                data.writeString(str);
                                data.writeInt(z ? 1 : 0);
                                Parcel reply = remoteLoader.transact(data, 3);
                                moduleVersion = reply.readInt();
                                reply.recycle();
                            }
                            return moduleVersion;
                        }
                        // From version 3 on, a cursor already in ModuleCache.cursorHolder answers
                        // from column 0 without a new query.
                        CursorHolder cursorHolder = (CursorHolder) ModuleCache.cursorHolder.get();
                        if (cursorHolder != null) {
                            Cursor heldCursor = cursorHolder.cursor;
                            if (heldCursor != null) {
                                return heldCursor.getInt(0);
                            }
                        }
                        cursor = (Cursor) ContextHolder.unwrap(remoteLoader.queryCursor(new ContextHolder(context), str, z,
                                (Long) ModuleCache.cursorId.get()));
                        // A null or empty cursor is logged and 0 returned; the finally block still
                        // closes a non-null one.
                        if (cursor == null || !cursor.moveToFirst()) {
                            Log.w("DynamiteModule", "Failed to retrieve remote module version.");
                            return version;
                        }
                        int remoteVersion = cursor.getInt(0);
                        // Only a positive version moves the cursor into an empty holder, and
                        // clearing the local reference stops the finally block from closing it.
                        // Version 0, or a holder that already has a cursor, leaves it to be
                        // closed.
                        if (remoteVersion > 0) {
                            cursorHolder = (CursorHolder) ModuleCache.cursorHolder.get();
                            if (cursorHolder != null && cursorHolder.cursor == null) {
                                // the holder keeps the cursor open
                                cursorHolder.cursor = cursor;
                                cursor = null;
                            }
                        }
                        version = remoteVersion;
                    } catch (RemoteException e6) {
                        String message = e6.getMessage();
                        int length = String.valueOf(message).length() + 42;
                        Log.w("DynamiteModule",
                                new StringBuilder(length).append("Failed to retrieve remote module version: ").append(message).toString());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            return version;
        } catch (Throwable throwable1) {
            // A failure while recording is logged and dropped, so the original throwable is the
            // one rethrown.
            try {
                CaptionTarget.record(context);
            } catch (Exception e) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            }
            throw throwable1;
        }
    }

    /**
     * Maps an Integer to an enum constant chosen by kind, with UNRECOGNIZED for numbers without
     * one. obj must be a non-null Integer or the cast or unboxing throws. Kinds 26 and 28 both
     * give CaptureCallback; 27 and all unlisted kinds give ConversationAction.
     */
    @Override
    public Object convert(Object obj) {
        switch (this.kind) {
            // 0 gives CAP_UNUSED and 1 CAP_PACKET_TRAILER; any other number, such as 7, gives
            // UNRECOGNIZED.
            case 23: {
                int intValue = (Integer) obj;
                FlushOp flushOp;
                if (intValue != 0) {
                    if (intValue != 1) {
                        flushOp = null;
                    } else {
                        flushOp = FlushOp.CAP_PACKET_TRAILER;
                    }
                } else {
                    flushOp = FlushOp.CAP_UNUSED;
                }
                if (flushOp == null) {
                    flushOp = FlushOp.UNRECOGNIZED;
                }
                return flushOp;
            }
            case 24: {
                // Numbers 0 to 4 map in order to CLOUD_AGENT, FORWARDED, CONNECTOR_WHATSAPP,
                // CONNECTOR_TWILIO and BRIDGE_RTSP.
                int intValue = (Integer) obj;
                Category category;
                if (intValue != 0) {
                    if (intValue != 1) {
                        if (intValue != 2) {
                            if (intValue != 3) {
                                if (intValue != 4) {
                                    category = null;
                                } else {
                                    category = Category.BRIDGE_RTSP;
                                }
                            } else {
                                category = Category.CONNECTOR_TWILIO;
                            }
                        } else {
                            category = Category.CONNECTOR_WHATSAPP;
                        }
                    } else {
                        category = Category.FORWARDED;
                    }
                } else {
                    category = Category.CLOUD_AGENT;
                }
                if (category == null) {
                    category = Category.UNRECOGNIZED;
                }
                return category;
            }
            case 25: {
                // A null from forNumber becomes UNRECOGNIZED.
                CacheDatabaseHelper cacheDatabaseHelper = CacheDatabaseHelper.forNumber((Integer) obj);
                if (cacheDatabaseHelper == null) {
                    cacheDatabaseHelper = CacheDatabaseHelper.UNRECOGNIZED;
                }
                return cacheDatabaseHelper;
            }
            case 26: {
                CaptureCallback captureCallback = CaptureCallback.forNumber((Integer) obj);
                if (captureCallback == null) {
                    captureCallback = CaptureCallback.UNRECOGNIZED;
                }
                return captureCallback;
            }
            case 27: {
                int intValue = (Integer) obj;
                ConversationAction conversationAction;
                if (intValue != 0) {
                    if (intValue != 1) {
                        conversationAction = null;
                    } else {
                        conversationAction = ConversationAction.PTF_FRAME_ID;
                    }
                } else {
                    conversationAction = ConversationAction.PTF_USER_TIMESTAMP;
                }
                if (conversationAction == null) {
                    conversationAction = ConversationAction.UNRECOGNIZED;
                }
                return conversationAction;
            }
            case 28: {
                CaptureCallback captureCallback = CaptureCallback.forNumber((Integer) obj);
                if (captureCallback == null) {
                    captureCallback = CaptureCallback.UNRECOGNIZED;
                }
                return captureCallback;
            }
            // Same mapping as kind 27: 0 is PTF_USER_TIMESTAMP, 1 PTF_FRAME_ID, anything else
            // UNRECOGNIZED.
            default: {
                int intValue = (Integer) obj;
                ConversationAction conversationAction;
                if (intValue != 0) {
                    if (intValue != 1) {
                        conversationAction = null;
                    } else {
                        conversationAction = ConversationAction.PTF_FRAME_ID;
                    }
                } else {
                    conversationAction = ConversationAction.PTF_USER_TIMESTAMP;
                }
                if (conversationAction == null) {
                    conversationAction = ConversationAction.UNRECOGNIZED;
                }
                return conversationAction;
            }
        }
    }

    /**
     * A nonzero remote version sets selection to 1 and skips the local query. Otherwise the local
     * version is read: selection becomes -1 when it is nonzero and stays 0 when both are 0. For
     * example, remote 0 and local 5 give localVersion 5 and selection -1.
     */
    public LoadResult loadModuleInfo(Context context, String str, VersionSource versionSource) {
        LoadResult obj = new LoadResult();
        obj.localVersion = 0;
        obj.remoteVersion = 0;
        obj.selection = 0;
        obj.remoteVersion = versionSource.getModuleVersion(context, str, true);
        if (obj.remoteVersion != 0) {
            obj.selection = 1;
            return obj;
        }
        obj.localVersion = versionSource.getLocalVersion(context, str);
        if (obj.localVersion != 0) {
            obj.selection = -1;
        }
        return obj;
    }

    /**
     * Delegates to ModuleCache.
     */
    @Override
    public int getLocalVersion(Context context, String str) {
        return ModuleCache.localVersion(context, str);
    }

    /**
     * Each call builds a new object: kind 11 wraps a new single-thread executor, so callers never
     * share one, and other kinds get a fresh CallConfig.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 11:
                return new ExecutorWrapper(Executors.newSingleThreadExecutor());
            default: {
                // The config pairs a default option and session options with ones built from
                // Preset.ORIGINAL's optionValue and sessionValue.
                CallConfig callConfig = new CallConfig();
                callConfig.localAudioTrackOptions = new LocalAudioTrackOptions();
                callConfig.sessionSettings = new SessionSettings();
                callConfig.defaultOption = new Option(15, null);
                callConfig.defaultSessionOptions = new SessionOptions(null, 127);
                Preset preset = Preset.ORIGINAL;
                callConfig.presetOption = new Option(6, preset.optionValue);
                callConfig.presetSessionOptions = new SessionOptions(preset.sessionValue, 126);
                return callConfig;
            }
        }
    }

    @Override
    public String toString() {
        // Other kinds fall back to Object's toString.
        switch (this.kind) {
            case 15:
                return "CompositionErrorContext";
            default:
                return super.toString();
        }
    }
}

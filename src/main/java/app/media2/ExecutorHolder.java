/*
 * Shares one single-thread executor and one main-looper Handler; tasks given to executor run one
 * at a time in submission order.
 */
package app.media2;

import android.os.Handler;
import android.os.Looper;
import app.actions.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ExecutorHolder {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}

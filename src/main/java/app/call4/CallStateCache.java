/*
 * Keeps a process-wide list of CallTimeoutGate objects, each created by register and held only
 * through a WeakReference, plus a volatile JSON config slot that clear empties. snapshot copies
 * the gates still alive while holding the shared lock and returns a function that later hands one
 * IncomingCallTimeoutEvent to each of them, so dispatch runs outside the lock. register and
 * snapshot both drop cleared references first, which keeps the list from growing with gates that
 * were already collected.
 */
package app.call4;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class CallStateCache {
    public static volatile JSONObject cachedConfig;
    static final Object lock = new Object();
    static final ArrayList<WeakReference<CallTimeoutGate>> entries = new ArrayList<>();

    public static CallTimeoutGate register(IncomingCallTimeoutToken incomingCallTimeoutToken, Function1<String, Unit> taskDispatcher) {
        CallTimeoutGate gate = new CallTimeoutGate(incomingCallTimeoutToken, taskDispatcher);
        synchronized (lock) {
            entries.removeIf(ref -> ref.get() == null);
            // Gates are tracked weakly so the list never keeps them alive.
            entries.add(new WeakReference<>(gate));
        }
        return gate;
    }

    public static Function0<Unit> snapshot(IncomingCallTimeoutEvent incomingCallTimeoutEvent) {
        final ArrayList list;
        synchronized (lock) {
            entries.removeIf(ref -> ref.get() == null);
            list = new ArrayList();
            int size = entries.size();
            int i = 0;
            while (i < size) {
                Object entry = entries.get(i);
                i++;
                CallTimeoutGate gate = (CallTimeoutGate) ((WeakReference) entry).get();
                if (gate != null) {
                    list.add(gate);
                }
            }
        }
        // The returned function holds strong references to the copied gates, so they stay
        // reachable until it is dropped; clear leaves the gate list as it is.
        return () -> {
            for (Object gate : list) ((CallTimeoutGate) gate).dispatch(incomingCallTimeoutEvent);
            return Unit.INSTANCE;
        };
    }

    public static void clear() {
        cachedConfig = null;
    }
}

package app.call4;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import app.callflow.GateDispatchTask;
import app.dispatch.TaskDispatcher;
import app.lambda.IndexedLambda;

/**
 * Process-wide timeout gates and a cached config. The field is volatile, so a clear on one thread
 * is seen on others.
 */
public abstract class CallStateCache {
    public static volatile JSONObject cachedConfig;
    public static final DeferredRequestList registry = new DeferredRequestList(0);

    public static CallTimeoutGate register(IncomingCallTimeoutToken incomingCallTimeoutToken, TaskDispatcher taskDispatcher) {
        DeferredRequestList requests = registry;
        requests.getClass();
        CallTimeoutGate gate = new CallTimeoutGate(incomingCallTimeoutToken, taskDispatcher);
        synchronized (requests.lock) {
            zc.s_2.S(requests.entries, new IndexedLambda(25));
            // Gates are tracked weakly so the list never keeps them alive.
            requests.entries.add(new WeakReference(gate));
        }
        return gate;
    }

    public static GateDispatchTask snapshot(IncomingCallTimeoutEvent incomingCallTimeoutEvent) {
        DeferredRequestList requests = registry;
        requests.getClass();
        ArrayList list;
        // Live gates are copied under the lock, so dispatch works on a snapshot and cannot race
        // with register.
        synchronized (requests.lock) {
            zc.s_2.S(requests.entries, new IndexedLambda(25));
            ArrayList entries = requests.entries;
            list = new ArrayList();
            int size = entries.size();
            int i = 0;
            while (i < size) {
                Object entry = entries.get(i);
                i++;
                CallTimeoutGate gate = (CallTimeoutGate) ((WeakReference) entry).get();
                // Gates that have already been garbage collected are skipped.
                if (gate != null) {
                    list.add(gate);
                }
            }
        }
        return new GateDispatchTask(list, requests, incomingCallTimeoutEvent, 3);
    }

    public static void clear() {
        cachedConfig = null;
    }
}

/*
 * Keeps a started flag, the last result and the resume label for the suspended connect call, and
 * feeds each resumption back into it.
 */
package app.call4;

import java.net.URISyntaxException;

import app.events.CallEventBus;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for CallEventBus.connect across its suspension points.
 */
public final class OfferContinuation extends ContinuationImpl {
    public boolean started;
    public Object result;
    public int label;
    public final CallEventBus owner;

    public OfferContinuation(CallEventBus callEventBus, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callEventBus;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks the re-entry as a resume, so connect continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.connect(null, null, false, this);
    }
}

/*
 * A continuation frame for ConfigOp.applyChanges. On resume it stores the result, flags label and
 * re-enters applyChanges with itself, so that method can continue from the saved state.
 */
package app.media.options;

import coroutine.ContinuationFrame;

public final class SuspendStateMachine extends ContinuationFrame {
    public ConfigOp spilledOwner;
    public int label;
    public Object result;
    public final ConfigOp owner;

    public SuspendStateMachine(ConfigOp liveKitMediaConfigManager, ContinuationFrame continuation) {
        super(continuation);
        this.owner = liveKitMediaConfigManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // In the Kotlin coroutine convention, setting the sign bit tells applyChanges that this
        // frame is being resumed. The lower bits keep the state index.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applyChanges(this);
    }
}

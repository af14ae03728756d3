/*
 * Ends an IncomingCallActivity with an answer when run as a no-argument function: classId 0 calls
 * finishWithAnswer(false), and any other classId calls finishWithAnswer(true). Both branches
 * return Unit.
 */
package app.call4;

import app.welvitro.android.call.IncomingCallActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCallbackTask implements Function0 {
    public final int classId;
    public final IncomingCallActivity activity;

    public ActivityCallbackTask(IncomingCallActivity incomingCallActivity, int i) {
        this.classId = i;
        this.activity = incomingCallActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                int i = IncomingCallActivity.initMarker;
                this.activity.finishWithAnswer(false);
                return Unit.INSTANCE;
            // Every nonzero classId takes this branch, not just 1.
            default:
                int i2 = IncomingCallActivity.initMarker;
                this.activity.finishWithAnswer(true);
                return Unit.INSTANCE;
        }
    }
}

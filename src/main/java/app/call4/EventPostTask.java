/*
 * Posts a BooleanCallbackAction wrapping the stored one-argument callback through a
 * WebRtcCallSession's runOnMain. classId 0 builds the action with id 4, and any other classId
 * builds it with id 2. Unlike the relay steps in CallbackTask, it posts without checking whether
 * the session is disposed.
 */
package app.call4;

import app.actions.BooleanCallbackAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EventPostTask implements Function0 {
    public final Function1 callback;
    public final int classId;
    public final WebRtcCallSession session;

    public EventPostTask(WebRtcCallSession webRtcCallSession, Function1 function1, int i) {
        this.classId = i;
        this.session = webRtcCallSession;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                BooleanCallbackAction booleanCallbackAction = new BooleanCallbackAction(4, this.callback);
                this.session.runOnMain(booleanCallbackAction);
                return Unit.INSTANCE;
            default:
                BooleanCallbackAction booleanCallbackAction2 = new BooleanCallbackAction(2, this.callback);
                this.session.runOnMain(booleanCallbackAction2);
                return Unit.INSTANCE;
        }
    }
}

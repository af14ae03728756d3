/*
 * Runs one of several steps on a WebRtcCallSession, and each path that reports anything calls the
 * two-argument callback with FALSE and the session's getStarted() value. classIds 1, 2, 6 and 7
 * are relay steps: if the session is not disposed they post a new CallbackTask through runOnMain
 * with ids 4, 3, 0 and 8 respectively, and the posted task makes the call. If the session is
 * disposed, nothing is reported.
 */
package app.call4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallbackTask implements Function0 {
    public final Function2 callback;
    public final int classId;
    public final WebRtcCallSession session;

    public CallbackTask(Function2 callback, WebRtcCallSession webRtcCallSession, int i) {
        this.classId = i;
        this.callback = callback;
        this.session = webRtcCallSession;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.callback.invoke(Boolean.FALSE, this.session.getStarted());
                return Unit.INSTANCE;
            case 1:
                if (!this.session.disposed) {
                    this.session.runOnMain(new CallbackTask(this.callback, this.session, 4));
                }
                return Unit.INSTANCE;
            case 2:
                if (!this.session.disposed) {
                    this.session.runOnMain(new CallbackTask(this.callback, this.session, 3));
                }
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(Boolean.FALSE, this.session.getStarted());
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(Boolean.FALSE, this.session.getStarted());
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(Boolean.FALSE, this.session.getStarted());
                return Unit.INSTANCE;
            case 6:
                if (!this.session.disposed) {
                    this.session.runOnMain(new CallbackTask(this.callback, this.session, 0));
                }
                return Unit.INSTANCE;
            case 7:
                if (!this.session.disposed) {
                    this.session.runOnMain(new CallbackTask(this.callback, this.session, 8));
                }
                return Unit.INSTANCE;
            // Every id outside 0 to 7, including the 8 posted by case 7, lands here.
            default:
                this.callback.invoke(Boolean.FALSE, this.session.getStarted());
                return Unit.INSTANCE;
        }
    }

    /**
     * Differs from the first constructor only in parameter order; both build the same task.
     */
    public CallbackTask(WebRtcCallSession webRtcCallSession, Function2 callback, int i) {
        this.classId = i;
        this.session = webRtcCallSession;
        this.callback = callback;
    }
}

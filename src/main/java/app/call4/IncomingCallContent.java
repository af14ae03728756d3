/*
 * Builds the incoming-call screen as a two-argument composable body that takes the composer object
 * and an integer of flags. classId 0 wraps a classId-1 instance through c3.o_2.d and hands it to
 * ChatTheme.ApplyTheme, so the screen renders inside that theme. classId 1 renders
 * CallScreenKt.IncomingCall with the caller name, the video flag and two ActivityCallbackTask
 * actions. In both branches the body runs only when S accepts the low flag bits; otherwise V is
 * called.
 */
package app.call4;

import app.media2.CallScreenKt;
import app.media2.ChatTheme;
import app.welvitro.android.call.IncomingCallActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IncomingCallContent implements Function2 {
    public final int classId;
    public final String remoteName;
    public final boolean video;
    public final IncomingCallActivity activity;

    public IncomingCallContent(String str, boolean z, IncomingCallActivity incomingCallActivity, int i) {
        this.classId = i;
        this.remoteName = str;
        this.video = z;
        this.activity = incomingCallActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                Object obj3 = obj;
                int intValue = (Integer) obj2;
                int i = IncomingCallActivity.initMarker;
                // S receives bit 0 of the flags and a boolean that is false only when the low two
                // bits are exactly 2: flags 2 gives (0, false) and flags 3 gives (1, true).
                if (((u2.q_2) obj3).S(intValue & 1, (intValue & 3) != 2)) {
                    ChatTheme.INSTANCE.ApplyTheme((Function2) c3.o_2.d(2041290838, new IncomingCallContent(this.remoteName, this.video, this.activity, 1), (u2.q_2) obj3), (u2.q_2) obj3, 6);
                } else {
                    ((u2.q_2) obj3).V();
                }
                return Unit.INSTANCE;
            default:
                Object obj4 = obj;
                int intValue2 = (Integer) obj2;
                int i2 = IncomingCallActivity.initMarker;
                if (((u2.q_2) obj4).S(intValue2 & 1, (intValue2 & 3) != 2)) {
                    IncomingCallActivity incomingCallActivity = this.activity;
                    boolean changed = ((u2.q_2) obj4).h(incomingCallActivity);
                    Object rememberedValue = ((u2.q_2) obj4).P();
                    Object empty = u2.l_2.a;
                    // A new task is built and passed to l0 only when h reports a change for the
                    // activity or P returned the u2.l_2.a object; otherwise the object P returned
                    // is reused.
                    if (changed || rememberedValue == empty) {
                        rememberedValue = new ActivityCallbackTask(incomingCallActivity, 0);
                        ((u2.q_2) obj4).l0(rememberedValue);
                    }
                    Function0 function0 = (Function0) rememberedValue;
                    boolean changed2 = ((u2.q_2) obj4).h(incomingCallActivity);
                    Object rememberedValue2 = ((u2.q_2) obj4).P();
                    if (changed2 || rememberedValue2 == empty) {
                        rememberedValue2 = new ActivityCallbackTask(incomingCallActivity, 1);
                        ((u2.q_2) obj4).l0(rememberedValue2);
                    }
                    // The finishWithAnswer(false) task is passed first and the
                    // finishWithAnswer(true) task second.
                    CallScreenKt.IncomingCall(this.remoteName, this.video, function0, (Function0) rememberedValue2, null, null, (u2.q_2) obj4, 0, 48);
                } else {
                    ((u2.q_2) obj4).V();
                }
                return Unit.INSTANCE;
        }
    }
}

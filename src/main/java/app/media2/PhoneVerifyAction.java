/*
 * A no-argument callback over a phone flow. Kind 0 submits the current code text to verify, and
 * any other kind cancels the flow and clears the code.
 */
package app.media2;

import app.welvitro.android.sms.FirebasePhoneFlow;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class PhoneVerifyAction implements Function0 {
    public final int kind;
    public final FirebasePhoneFlow flow;
    public final MutableState code;

    public PhoneVerifyAction(FirebasePhoneFlow flow, MutableState code, int kind) {
        this.kind = kind;
        this.flow = flow;
        this.code = code;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // code must hold a String, and it is read when the callback runs rather than at
                // construction.
                String value = (String) code.getValue();
                flow.verify(value);
                return Unit.INSTANCE;
            default:
                flow.cancel();
                code.setValue("");
                return Unit.INSTANCE;
        }
    }
}

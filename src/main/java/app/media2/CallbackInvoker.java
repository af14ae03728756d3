/*
 * Wraps a one-argument callback and a fixed int so the callback can be fired later with no
 * arguments. invoke passes value to clickEvent and returns Unit, and case 1 and every other
 * switching_field value take this same path.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class CallbackInvoker implements Function0 {
    public final int switching_field;
    public final int value;
    public final Function1 clickEvent;

    public CallbackInvoker(Function1 function1, int n, int n2) {
        this.switching_field = n2;
        this.clickEvent = function1;
        this.value = n;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 1: {
                this.clickEvent.invoke(this.value);
                return Unit.INSTANCE;
            }
        }
        this.clickEvent.invoke(this.value);
        return Unit.INSTANCE;
    }
}

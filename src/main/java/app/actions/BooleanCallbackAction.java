/*
 * Turns a one-argument callback into a no-argument action: invoke passes the callback a constant
 * picked by kind and then returns Unit. Kinds 2 and 6 pass TRUE. Kinds 1, 3, 4 and any unlisted
 * kind pass FALSE.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/*
 * Passes a fixed value, chosen by kind, to the wrapped callback.
 */
public final class BooleanCallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;

    public BooleanCallbackAction(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // The switch picks the argument's type as well as its value. Kind 0 sends a String and
        // kind 5 an Integer, so a callback built for those kinds must accept that type rather than
        // a Boolean.
        switch (kind) {
            case 0:
                callback.invoke("");
                return Unit.INSTANCE;
            case 1:
                callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                callback.invoke(Integer.valueOf(0));
                return Unit.INSTANCE;
            case 6:
                callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}

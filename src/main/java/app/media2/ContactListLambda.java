package app.media2;

import java.util.ArrayList;

public final class ContactListLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final ArrayList items;
    public final String label;
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * Replays the chat's mention suggestions (candidates, query, pick). Both branches make the same
     * call, so variant has no effect. The fourth
     * int argument is not stored, and the mask passed is always w(1).
     */
    public ContactListLambda(ArrayList arrayList, String str, kotlin.jvm.functions.Function1 callback, int i, int i2) {
        this.variant = i2;
        this.items = arrayList;
        this.label = str;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        switch (this.variant) {
            case 0:
                ChatWidgets.INSTANCE.MentionSuggestions(this.items, this.label, this.callback, composer, u2.x_2.w(1));
                break;
            default:
                ChatWidgets.INSTANCE.MentionSuggestions(this.items, this.label, this.callback, composer, u2.x_2.w(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

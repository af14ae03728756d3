/*
 * Function2 closure: invoke casts its first argument to the composer, ignores the second, and
 * calls AttachmentMenuKt.ReactionsRow with the stored list, callback and flags.
 */
package app.media2;

import java.util.List;

/** Replays ReactionsRow (the reaction chips under a bubble) with the captured chips and tap callback. */
public final class ItemListLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final List items;
    public final kotlin.jvm.functions.Function1 callback;
    public final int changed;

    /**
     * Mind the order: the third argument becomes changed and the fourth becomes variant.
     */
    public ItemListLambda(List list, kotlin.jvm.functions.Function1 callback, int i, int i2) {
        this.variant = i2;
        this.items = list;
        this.callback = callback;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        // Both branches make the identical call, so variant never alters the output. changed | 1
        // sets bit 0; for example, 4 becomes 5.
        switch (this.variant) {
            case 0:
                AttachmentMenuKt.ReactionsRow(this.items, this.callback, composer, u2.x_2.w(this.changed | 1));
                break;
            default:
                AttachmentMenuKt.ReactionsRow(this.items, this.callback, composer, u2.x_2.w(this.changed | 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

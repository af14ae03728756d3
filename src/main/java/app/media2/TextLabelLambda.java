/*
 * Stores a label, an enabled flag, a click callback, an untyped payload and two ints, and on
 * invoke forwards them to one of three composables, using the composer from the first argument.
 */
package app.media2;

import app.media2.ImageUploadCoroutine;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One function for three composables, and payload's type depends on the variant. 0 expects a
 * String for TextRow, 1 a androidx.compose.ui.Modifier for ActionButton, and 2 an ImageUploadCoroutine for
 * ContentBox.
 */
public final class TextLabelLambda implements Function2 {
    public final int variant;
    public final String text;
    public final boolean enabled;
    public final Function0 onClick;
    public final int size;
    public final int flags;
    public final Object payload;

    /**
     * The other constructor fixes variant at 2 and types the payload, whereas this one accepts any
     * Object, so a payload that does not match the variant only fails when invoke casts it.
     */
    public TextLabelLambda(final String text, final Object payload, final boolean enabled, final Function0 onClick, final int size, final int flags, final int variant) {
        this.variant = variant;
        this.text = text;
        this.payload = payload;
        this.enabled = enabled;
        this.onClick = onClick;
        this.size = size;
        this.flags = flags;
    }

    public TextLabelLambda(final String text, final boolean enabled, final Function0 onClick, final ImageUploadCoroutine payload, final int size, final int flags) {
        this.variant = 2;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.payload = payload;
        this.size = size;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object o, final Object obj) {
        switch (this.variant) {
            // default catches 2 and every value other than 0 and 1, so an unexpected variant is
            // treated as a ContentBox call.
            default: {
                ((Integer)obj).intValue();
                // size has its low bit set before u2.x_2.w, e.g. 0 becomes 1 and 4 becomes 5,
                // while flags passes unchanged; the same holds in the other two branches.
                ParticipantTiles.ContentBox(this.text, this.enabled, this.onClick, (ImageUploadCoroutine)this.payload, (u2.q_2)o, u2.x_2.w(this.size | 0x1), this.flags);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Integer)obj).intValue();
                AttachmentMenuKt.ActionButton(this.text, (androidx.compose.ui.Modifier)this.payload, this.enabled, this.onClick, (u2.q_2)o, u2.x_2.w(this.size | 0x1), this.flags);
                return Unit.INSTANCE;
            }
            case 0:
                ((Integer)obj).intValue();
                AttachmentMenuKt.TextRow(this.text, (String)this.payload, this.enabled, this.onClick, (u2.q_2)o, u2.x_2.w(this.size | 0x1), this.flags);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Replays AttachmentMenuKt.renderText with the captured view model, label and Conversation, taking
 * the composer from the first invoke argument.
 */
package app.media2;

import app.chat2.Conversation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextLambda implements Function2 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final String label;
    public final Conversation style;
    public final int flags;

    public TextLambda(final ChatViewModel viewModel, final String label, final Conversation style, final int flags, final int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.label = label;
        this.style = style;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        ((Integer) obj).intValue();
        // Both branches make the same call, so variant does not change the result; flags gets its
        // low bit set before u2.x_2.w, turning 2 into 3.
        switch (this.variant) {
            case 1: {
                AttachmentMenuKt.renderText(this.viewModel, this.label, this.style, (u2.q_2) o, u2.x_2.w(this.flags | 1));
                return Unit.INSTANCE;
            }
            default:
                AttachmentMenuKt.renderText(this.viewModel, this.label, this.style, (u2.q_2) o, u2.x_2.w(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}

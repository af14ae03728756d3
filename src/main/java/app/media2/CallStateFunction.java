/*
 * Deferred draw call for one chat message: when invoked with a composer, it renders the stored
 * message with a composable chosen by variant. Each branch passes the stored flags with the lowest
 * bit forced on.
 */
package app.media2;

import app.chat2.Message;

public final class CallStateFunction implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final Message card;
    public final int flags;

    public CallStateFunction(ChatViewModel viewModel, Message card, int flags, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.card = card;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int variant = this.variant;
        u2.q_2 composer = (u2.q_2) p0;
        // Variant 0 draws DocumentCard, 1 and 2 both draw LocationItem, and 3 or any other value
        // draws renderImageMessage. Five cases therefore map to three composables.
        switch (variant) {
            case 0: {
                // this.flags | 1 sets bit 0 whatever the caller gave; for example, flags 6 becomes
                // 7 before it reaches u2.x_2.w.
                int changed = u2.x_2.w(this.flags | 1);
                AttachmentMenuKt.DocumentCard(this.viewModel, this.card, composer, changed);
                break;
            }
            case 1: {
                int changed = u2.x_2.w(this.flags | 1);
                AttachmentMenuKt.LocationItem(this.viewModel, this.card, composer, changed);
                break;
            }
            case 2: {
                int changed = u2.x_2.w(this.flags | 1);
                AttachmentMenuKt.LocationItem(this.viewModel, this.card, composer, changed);
                break;
            }
            case 3: {
                int changed = u2.x_2.w(this.flags | 1);
                AttachmentMenuKt.renderImageMessage(this.viewModel, this.card, composer, changed);
                break;
            }
            default: {
                int changed = u2.x_2.w(this.flags | 1);
                AttachmentMenuKt.renderImageMessage(this.viewModel, this.card, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

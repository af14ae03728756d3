/*
 * Deferred draw call that, given a composer as its first argument, draws a media header from
 * AttachmentMenuKt for variant 0 and a media section for any other variant. Both get the stored
 * view model, conversation and callback, the second argument is ignored, and the result is always
 * Unit.
 */
package app.media2;

import app.chat2.Conversation;

public final class CallActionFunction implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final Conversation scope;
    public final kotlin.jvm.functions.Function0 onResult;

    public CallActionFunction(ChatViewModel viewModel, Conversation scope, kotlin.jvm.functions.Function0 onResult, int flags, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.scope = scope;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int variant = this.variant;
        u2.q_2 composer = (u2.q_2) p0;
        // Only 0 picks the header; every other value, negatives included, falls through to the
        // section.
        switch (variant) {
            case 0: {
                // The fixed 385 goes to u2.x_2.w in both branches, so the caller's flags never
                // reach the composable.
                int changed = u2.x_2.w(385);
                AttachmentMenuKt.renderMediaHeader(this.viewModel, this.scope, this.onResult, composer, changed);
                break;
            }
            default: {
                int changed = u2.x_2.w(385);
                AttachmentMenuKt.renderMediaSection(this.viewModel, this.scope, this.onResult, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

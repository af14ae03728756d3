/*
 * Defers one of three message-rendering calls until it is invoked with two arguments.
 * switching_field picks the target, and the first argument is passed on as q_2 together with x_2.w
 * of changed with its lowest bit set. Cases 0 and 1 call MessageContent, and case 2 calls
 * voiceMessageContent. Any other value, such as the 3 set by the four-argument constructor, calls
 * renderMessage.
 */
package app.media2;

import app.chat2.Conversation;
import app.chat2.Message;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

public final class ItemActionInvoker implements Function2 {
    public final int switching_field;
    public final int changed;
    public final Conversation conversation;
    public final Message forced;
    public final ChatViewModel viewModel;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer;
        int n3;
        switch (this.switching_field) {
            case 1: {
                // object must be a q_2 and object2 a non-null Number; the number is only
                // unboxed, never used.
                composer = (q_2)object;
                ((Number)object2).intValue();
                // Setting the lowest bit means a changed of 4 becomes 5, while 5 stays 5.
                n3 = x_2.w(this.changed | 1);
                AttachmentMenuKt.MessageContent(this.viewModel, this.forced, this.conversation, composer, n3);
                return Unit.INSTANCE;
            }
            case 0: {
                composer = (q_2)object;
                ((Number)object2).intValue();
                n3 = x_2.w(this.changed | 1);
                AttachmentMenuKt.MessageContent(this.viewModel, this.forced, this.conversation, composer, n3);
                return Unit.INSTANCE;
            }
            case 2: {
                composer = (q_2)object;
                ((Number)object2).intValue();
                n3 = x_2.w(this.changed | 1);
                // Unlike the other targets, this call takes the conversation before the message.
                CallIconButtonKt.voiceMessageContent(this.viewModel, this.conversation, this.forced, composer, n3);
                return Unit.INSTANCE;
            }
        }
        composer = (q_2)object;
        ((Number)object2).intValue();
        n3 = x_2.w(this.changed | 1);
        AttachmentMenuKt.renderMessage(this.viewModel, this.forced, this.conversation, composer, n3);
        return Unit.INSTANCE;
    }

    /**
     * This constructor always selects renderMessage, because 3 matches no case label and so falls
     * to the code after the switch.
     */
    public ItemActionInvoker(ChatViewModel chatViewModel, Conversation conversation, Message message, int n) {
        this.switching_field = 3;
        this.viewModel = chatViewModel;
        this.conversation = conversation;
        this.forced = message;
        this.changed = n;
    }

    /**
     * n2 chooses the target directly: 0 or 1 gives MessageContent and 2 gives voiceMessageContent.
     * n is the changed value.
     */
    public ItemActionInvoker(ChatViewModel chatViewModel, Message message, Conversation conversation, int n, int n2) {
        this.switching_field = n2;
        this.viewModel = chatViewModel;
        this.forced = message;
        this.conversation = conversation;
        this.changed = n;
    }
}

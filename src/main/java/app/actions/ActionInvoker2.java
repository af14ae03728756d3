/*
 * Runs one of several screen composables for a view model and a content callback, chosen by kind.
 * Kinds 0 and 1 both render AccountScreen with flags from u2.x_2.w(1). Kinds 2 and 3 and any other
 * value render the communities, new-chat and sticker-search screens with u2.x_2.w(49).
 */
package app.actions;

import app.media2.AccountScreens;
import app.media2.ChatViewModel;
import app.media2.PickerUiKt;

public final class ActionInvoker2 implements kotlin.jvm.functions.Function2 {
    public final ChatViewModel viewModel;
    public final kotlin.jvm.functions.Function0 content;
    public final int kind;

    public ActionInvoker2(ChatViewModel chatViewModel, kotlin.jvm.functions.Function0 content, int changed, int kind) {
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        u2.q_2 composer = (u2.q_2) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                ChatViewModel chatViewModel = this.viewModel;
                kotlin.jvm.functions.Function0 content = this.content;
                int flags = u2.x_2.w(1);
                // Kind 1 below makes the identical call, so the two kinds render the same screen
                // with the same flags.
                AccountScreenKt.AccountScreen(chatViewModel, content, composer, flags);
                break;
            case 1:
                ChatViewModel chatViewModel2 = this.viewModel;
                kotlin.jvm.functions.Function0 content2 = this.content;
                int flags2 = u2.x_2.w(1);
                AccountScreenKt.AccountScreen(chatViewModel2, content2, composer, flags2);
                break;
            case 2:
                // Kinds 2, 3 and the default all pass the same view model, content callback and
                // u2.x_2.w(49); only the screen function differs.
                AccountScreens.showCommunities(this.viewModel, this.content, composer, u2.x_2.w(49));
                break;
            case 3:
                AccountScreens.NewChatScreen(this.viewModel, this.content, composer, u2.x_2.w(49));
                break;
            default:
                PickerUiKt.StickerSearchScreen(this.viewModel, this.content, composer, u2.x_2.w(49));
                break;
        }
        // Every branch returns Unit; nothing from the screen calls is passed back to the caller.
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Fires a bot call action through ChatViewModel.sendCallAction when invoked with no arguments.
 * With switching_field 0, it sends a BotTokenRequest built with 1 and passes a MultiActionCallback
 * built with 27, the bot and the state. With any other value, it sends a BotTokenRequest built
 * with 0 and passes a ChatCallbacks built from the view model, the state and 9.
 */
package app.media2;

import app.action.MultiActionCallback;
import app.actions.ChatCallbacks;
import app.chat2.BotInfo;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class ListenerRegistrar implements Function0 {
    public final int switching_field;
    public final ChatViewModel viewModel;
    public final MutableState state;
    public final BotInfo bot;

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0: {
                BotTokenRequest botTokenRequest = new BotTokenRequest(1, this.bot);
                MultiActionCallback multiActionCallback = new MultiActionCallback(27, this.bot, this.state);
                this.viewModel.sendCallAction(botTokenRequest, (kotlin.jvm.functions.Function1) multiActionCallback);
                return Unit.INSTANCE;
            }
        }
        BotTokenRequest botTokenRequest = new BotTokenRequest(0, this.bot);
        ChatViewModel chatViewModel = this.viewModel;
        MutableState mutableState = this.state;
        ChatCallbacks chatCallbacks = new ChatCallbacks(chatViewModel, mutableState, 9);
        chatViewModel.sendCallAction(botTokenRequest, chatCallbacks);
        return Unit.INSTANCE;
    }

    /**
     * n becomes switching_field, and only 0 takes the first branch.
     */
    public ListenerRegistrar(ChatViewModel chatViewModel, BotInfo botInfo, MutableState mutableState, int n) {
        this.switching_field = n;
        this.viewModel = chatViewModel;
        this.bot = botInfo;
        this.state = mutableState;
    }
}

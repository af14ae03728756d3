/*
 * Replaces the whole content of one of three ChatViewModel lists with a captured update list. The
 * mode picks the list: incomingQueue for 0, cancelQueue for 1, and the hangup state list for any
 * other value. Clearing first and then adding keeps the order of $updates.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.Collection;
import java.util.List;

public final class ListReplaceAction implements Function0 {
    public final int $this_enableEdgeToEdge;
    public final Object $updates;
    public final ChatViewModel this$0;

    public ListReplaceAction(ChatViewModel chatViewModel, List list, int i) {
        this.$this_enableEdgeToEdge = i;
        this.this$0 = chatViewModel;
        this.$updates = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                SnapshotStateList repository = this.this$0.incomingQueue;
                repository.clear();
                // $updates must be a Collection; with an empty list the queue is simply left
                // empty.
                repository.addAll((Collection) this.$updates);
                break;
            case 1:
                SnapshotStateList repository2 = this.this$0.cancelQueue;
                repository2.clear();
                repository2.addAll((Collection) this.$updates);
                break;
            default:
                ChatViewModel chatViewModel = this.this$0;
                ChatViewModel repository3 = chatViewModel;
                // getHangupState is called twice and must return the same list both times, or the
                // clear and the add act on different lists.
                repository3.getHangupState().clear();
                chatViewModel.getHangupState().addAll((Collection) this.$updates);
                break;
        }
        return Unit.INSTANCE;
    }
}

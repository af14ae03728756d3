/*
 * Reacts only to ON_STOP. If visible holds a non-null value it calls
 * AttachmentMenuKt.finishRecording with false as the last argument, and otherwise it calls
 * AttachmentMenuKt.resetPending. In both cases it then calls the owner's resetCallState, and every
 * other lifecycle event is ignored.
 */
package app.media2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.compose.runtime.MutableState;

public final class StopLifecycleObserver implements LifecycleEventObserver {
    public final ChatViewModel owner;
    public final MutableState visible;
    public final LatestIdTracker handler;
    public final MutableState playing;
    public final MutableState duration;
    public final MutableState position;

    public StopLifecycleObserver(ChatViewModel owner, MutableState visible, LatestIdTracker handler, MutableState playing, MutableState duration, MutableState position) {
        this.owner = owner;
        this.visible = visible;
        this.handler = handler;
        this.playing = playing;
        this.duration = duration;
        this.position = position;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Lifecycle.Event stop = Lifecycle.Event.ON_STOP;
        ChatViewModel owner = this.owner;
        LatestIdTracker handler = this.handler;
        MutableState playing = this.playing;
        MutableState visible;
        // The && short-circuits, so visible is read only on ON_STOP, and a null value routes to
        // resetPending instead.
        if (event == stop && (visible = this.visible).getValue() != null) {
            AttachmentMenuKt.finishRecording(owner, handler, playing, visible, this.duration, this.position, false);
        } else if (event == stop) {
            AttachmentMenuKt.resetPending(handler, playing);
        }
        // resetCallState runs after whichever of the two calls above was made.
        if (event == stop) {
            owner.resetCallState();
        }
    }
}

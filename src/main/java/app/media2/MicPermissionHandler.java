/*
 * Callback for the result of a microphone permission request. It starts voice recording only when
 * the result is true and RECORD_AUDIO is granted at the moment of the check; otherwise it reports
 * a status through the view model. The recording flags, elapsed time, conversation, view model and
 * tracker it holds are forwarded unchanged to AttachmentMenuKt.startRecording.
 */
package app.media2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.chat2.Conversation;

import androidx.core.content.ContextCompat;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class MicPermissionHandler implements Function1 {
    public final Context context;
    public final ChatViewModel state;
    public final LatestIdTracker tracker;
    public final Conversation conversation;
    public final LifecycleOwner lifecycle;
    public final CoroutineScope scope;
    public final MutableState recordingFlag;
    public final MutableState pausedFlag;
    public final MutableState sendingFlag;
    public final MutableState doneFlag;
    public final MutableLongState elapsed;

    /**
     * The parameter order differs from the field order: context, lifecycle, scope, four flag
     * states, elapsed time, conversation, view model, tracker.
     */
    public MicPermissionHandler(Context context, LifecycleOwner lifecycle, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableLongState longState, Conversation conversation, ChatViewModel chatViewModel, LatestIdTracker latestIdTracker) {
        this.context = context;
        this.state = chatViewModel;
        this.tracker = latestIdTracker;
        this.conversation = conversation;
        this.scope = coroutineScope;
        this.recordingFlag = mutableState;
        this.pausedFlag = mutableState2;
        this.lifecycle = lifecycle;
        this.sendingFlag = mutableState3;
        this.doneFlag = mutableState4;
        this.elapsed = longState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The Boolean from the caller is re-checked with checkSelfPermission, where 0 equals
        // PackageManager.PERMISSION_GRANTED. For example, true with a permission revoked since
        // then still takes the else branch.
        if (((Boolean) obj).booleanValue() && ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == 0) {
            // The four MutableStates go to startRecording in constructor order: recording, paused,
            // sending, done.
            AttachmentMenuKt.startRecording(this.context, this.lifecycle, this.scope, this.recordingFlag, this.pausedFlag, this.sendingFlag, this.doneFlag, this.elapsed, this.conversation, this.state, this.tracker);
        } else {
            // Reached on a denied result or a failed check; no recording state is touched.
            this.state.reportStatus("Mikrofon izni gerekli");
        }
        return Unit.INSTANCE;
    }
}

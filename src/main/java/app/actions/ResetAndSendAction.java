/*
 * A no-argument action that clears a result state and discards any pending capture on the view
 * model. Then, when a camera mode was given, it starts camera access for the chat target. The
 * captured values are passed straight through to AccountScreenKt.requestCameraAccess. The result
 * state is cleared first, so that call begins from a null result.
 */
package app.actions;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import app.media2.CameraMode;
import app.media2.ChatViewModel;

public final class ResetAndSendAction implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final ChatViewModel viewModel;
    public final ActivityResultLauncher callback;
    public final androidx.compose.runtime.MutableState resultState;
    public final androidx.compose.runtime.MutableState fileState;
    public final androidx.compose.runtime.MutableState textState;
    public final androidx.compose.runtime.MutableState flagState;
    public final androidx.compose.runtime.MutableState listState;
    /**
     * May be null; invoke then does only the reset and makes no camera request.
     */
    public final CameraMode target;

    public ResetAndSendAction(ChatViewModel viewModel, CameraMode callType, androidx.compose.runtime.MutableState result, Context context, ActivityResultLauncher callback, androidx.compose.runtime.MutableState fileKey, androidx.compose.runtime.MutableState textKey, androidx.compose.runtime.MutableState flag, androidx.compose.runtime.MutableState list) {
        this.viewModel = viewModel;
        this.target = callType;
        this.resultState = result;
        this.context = context;
        this.callback = callback;
        this.fileState = fileKey;
        this.textState = textKey;
        this.flagState = flag;
        this.listState = list;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState result = this.resultState;
        // Cleared before anything else, so even a null target leaves the result empty.
        result.setValue(null);
        ChatViewModel viewModel = this.viewModel;
        // The capture is discarded on every invocation, whether or not a camera request follows.
        viewModel.discardCapture(null);
        CameraMode callType = this.target;
        if (callType != null) {
            // CameraTarget.CHAT is fixed here; callType, checked non-null just above, is passed as
            // the last argument.
            AccountScreenKt.requestCameraAccess(
                viewModel,
                this.context,
                this.callback,
                result,
                this.fileState,
                this.textState,
                this.flagState,
                this.listState,
                CameraTarget.CHAT,
                callType
            );
        }
        return kotlin.Unit.INSTANCE;
    }
}

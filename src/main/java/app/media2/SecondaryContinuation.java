/*
 * Carries resume state for CredentialHelper.getCredential: on resume it stores the result, sets
 * the sign bit of label, and calls getCredential again with this frame and null for the other two
 * arguments.
 */
package app.media2;

import app.async.frames.SuspendFrame;

public final class SecondaryContinuation extends SuspendFrame {
    public int label;
    public Object result;
    public final CredentialHelper this$0;

    public SecondaryContinuation(CredentialHelper credentialHelper, SuspendFrame continuation) {
        super(continuation);
        this.this$0 = credentialHelper;
    }

    @Override // app.async.frames.SuspendFrame
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The set sign bit lets the re-entered call tell a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getCredential(null, null, this);
    }
}

/*
 * Dialog cancel listener that sets a Compose MutableState to false when the dialog is cancelled,
 * for example by back press or an outside tap.
 */
package app.media2;

import android.content.DialogInterface;

import java.util.List;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int variant;
    public final androidx.compose.runtime.MutableState liveData;

    public DialogCancelListener(int variant, androidx.compose.runtime.MutableState liveData) {
        this.variant = variant;
        this.liveData = liveData;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int variant = this.variant;
        androidx.compose.runtime.MutableState liveData = this.liveData;
        // Both branches do the same thing: they call getThemeOptions and then set the state to
        // false. The variant does not change the outcome.
        switch (variant) {
            case 0: {
                List items = AttachmentMenuKt.getThemeOptions();
                liveData.setValue(Boolean.FALSE);
                return;
            }
            default: {
                List items = AttachmentMenuKt.getThemeOptions();
                liveData.setValue(Boolean.FALSE);
                return;
            }
        }
    }
}

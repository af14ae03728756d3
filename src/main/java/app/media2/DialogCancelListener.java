package app.media2;

import android.content.DialogInterface;

import java.util.List;

/**
 * Both variants behave the same: cancelling the dialog writes false to the captured state. The
 * menuItems read does not affect the result.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int variant;
    public final u2.y0_2 liveData;

    public DialogCancelListener(int variant, u2.y0_2 liveData) {
        this.variant = variant;
        this.liveData = liveData;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int variant = this.variant;
        u2.y0_2 liveData = this.liveData;
        switch (variant) {
            case 0: {
                List items = AttachmentMenuKt.menuItems;
                liveData.setValue(Boolean.FALSE);
                return;
            }
            default: {
                List items = AttachmentMenuKt.menuItems;
                liveData.setValue(Boolean.FALSE);
                return;
            }
        }
    }
}

// Stands in for FCM's WithinAppServiceConnection.BindRequest under its R8 name (its own fields are private): the
// intent sent to the service, and b, the task completed when the service has handled it.
package com.google.firebase.messaging;

import android.content.Intent;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class m0_2 {
    public final Intent a;
    public final TaskCompletionSource<Void> b = new TaskCompletionSource<>();

    public m0_2(Intent intent) {
        this.a = intent;
    }
}

// Stands in for FCM's WakeLockHolder under its R8 name: b = completeWakefulIntent, handed on to the real one.
package com.google.firebase.messaging;

import android.content.Intent;

public final class k0_2 {
    private k0_2() {
    }

    public static void b(Intent intent) {
        WakeLockHolder.completeWakefulIntent(intent);
    }
}

// Stands in for androidx.core's ViewCompat.performReceiveContent under the name app.lifecycle gives it.
package app.lifecycle;

import android.view.View;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ContentReceiver {
    private ContentReceiver() {}

    /** Hands the content to the view's receivers; what none of them took comes back (null when all was taken). */
    public static ContentInfoCompat receive(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}

// Stands in for androidx.core's ContentInfoCompat builder (its BuilderCompat interface, the pre-31 BuilderCompatImpl)
// and ViewCompat.performReceiveContent under the names app.lifecycle gives them, handed on to the real
// ContentInfoCompat.Builder and ViewCompat.
package app.lifecycle;

import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public interface ContentInfo {
    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}

// Stands in for two androidx.core implementations R8 merged under the name s0.Holder: InputContentInfoCompat's API 25
// implementation (value = the platform InputContentInfo) and ContentInfoCompat's API 31 builder (a clip and its
// source), handed on to the real ContentInfoCompat.Builder.
package s0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;
import app.lifecycle.ContentInfo;

public final class Holder implements ContentInfo {
    public final Object value;
    private final ContentInfoCompat.Builder builder;

    public Holder(Object value) {
        this.value = value;
        this.builder = null;
    }

    public Holder(ClipData clip, int source) {
        this.value = null;
        this.builder = new ContentInfoCompat.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri uri) {
        builder.setLinkUri(uri);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfoCompat build() {
        return builder.build();
    }
}

// Stands in for androidx.core's ContentInfoCompat.BuilderCompatImpl (before API 31) under the name app.lifecycle
// gives it: the clip and source set as fields, the rest through setters, built by the real ContentInfoCompat.Builder.
package app.lifecycle;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ContentInfoCompat;

public final class ContentInfoBuilder implements ContentInfo {
    public ClipData clip;
    public int source;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void setLinkUri(Uri uri) {
        linkUri = uri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfoCompat build() {
        return new ContentInfoCompat.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }
}

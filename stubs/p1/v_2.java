// Stands in for an R8-merged class under its R8 name p1.v_2. Its kind 14 is Compose ui-text's TypefaceRequestCache,
// which the app.font copies build once (FontCacheHolder) and use: b, the lock its readers and writers hold, and c,
// the LruCache of the last 16 resolved typefaces. Its other half (the suspend steps v and y that app.chat2's
// SyncStep continuations re-enter) is found nowhere and is not stood in for.
package p1;

import androidx.collection.LruCache;
import androidx.compose.ui.text.platform.SynchronizedObject;

public final class v_2 {
    public final SynchronizedObject b = new SynchronizedObject();
    public final LruCache<Object, Object> c = new LruCache<>(16);

    public v_2(int kind) {
    }
}

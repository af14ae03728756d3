/*
 * Caches bitmaps by string key, with maxSize counted in kilobytes rather than entries.
 */
package app.media2

import android.graphics.Bitmap
import android.util.LruCache

public class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    public override fun sizeOf(key: String, value: Bitmap): Int {
        // Integer division gives 0 for bitmaps under 1024 bytes, so the floor of 1 keeps every
        // entry counted against maxSize.
        return Math.max(1, value.byteCount / 1024)
    }

}

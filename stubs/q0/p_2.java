// Stands in for a class R8 merged from kotlin.ranges.RangesKt (coerceIn), kotlin.io.CloseableKt
// (closeFinally) and the Maps camera update factory, under its R8 name and members.
package q0;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import java.io.Closeable;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class p_2 {
    private p_2() {}

    public static float j(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int k(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static long l(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static <T extends Comparable<? super T>> T m(T value, T min, T max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static void h(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static CameraUpdate z(LatLng latLng, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom);
    }
}

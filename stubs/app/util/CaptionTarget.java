// Stands in for an R8 outline under the name app.util.CaptionTarget: record is Play services'
// Preconditions.checkNotNull, handed on to the served one.
package app.util;

import com.google.android.gms.common.internal.Preconditions;

public final class CaptionTarget {
    private CaptionTarget() {
    }

    public static Object record(Object value) {
        return Preconditions.checkNotNull(value);
    }
}

// Stands in for androidx.compose.ui.draw.ClipKt under its R8 name: h = Modifier.clip(shape).
package x3;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Shape;

public final class c_2 {
    private c_2() {}

    public static Modifier h(Modifier modifier, Shape shape) {
        return ClipKt.clip(modifier, shape);
    }
}

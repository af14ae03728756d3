// Stands in for androidx.compose.ui.draw.ClipKt under its R8 name: h = Modifier.clip(shape); R8 merged
// KeyEvent_android into it: r(event) = the event's key (Key's packed Long), s(event) = its KeyEventType's value.
package x3;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Shape;

public final class c_2 {
    private c_2() {}

    public static Modifier h(Modifier modifier, Shape shape) {
        return ClipKt.clip(modifier, shape);
    }

    public static long r(android.view.KeyEvent event) {
        return androidx.compose.ui.input.key.Key_androidKt.Key(event.getKeyCode());
    }

    public static int s(android.view.KeyEvent event) {
        return B_2Kt.typeValue(event);
    }
}

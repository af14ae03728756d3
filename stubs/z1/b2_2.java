// Stands in for Compose foundation's TapGestureDetectorKt under its R8 name: d(..) is
// detectTapGestures with its default mask, handed on to the served library.
package z1;

import androidx.compose.foundation.gestures.TapGestureDetectorKt;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class b2_2 {
    private b2_2() {}

    /**
     * detectTapGestures(onDoubleTap, onLongPress, onTap) without its press handler; mask bits are
     * the library's own (0 onDoubleTap, 1 onLongPress, 3 onTap): a set bit leaves that handler out.
     */
    public static Object d(PointerInputScope scope, Function1 onDoubleTap, Function1 onLongPress, Function1 onTap, Continuation continuation, int mask) {
        // The default press handler does nothing.
        Function3 onPress = (pressScope, offset, cont) -> Unit.INSTANCE;
        return TapGestureDetectorKt.detectTapGestures(scope,
                (mask & 1) != 0 ? null : onDoubleTap,
                (mask & 2) != 0 ? null : onLongPress,
                onPress,
                (mask & 8) != 0 ? null : onTap,
                continuation);
    }
}

// Stands in for Compose foundation's DragGestureDetectorKt under its R8 name: c(..) is
// detectDragGestures(onDragStart, onDragEnd, onDragCancel, onDrag), handed on to the served library.
package z1;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class x_2 {
    private x_2() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object c(PointerInputScope scope, Function1 onDragStart, Function0 onDragEnd, Function0 onDragCancel, Function2 onDrag, Continuation continuation) {
        return DragGestureDetectorKt.detectDragGestures(scope, onDragStart, onDragEnd, onDragCancel, onDrag, continuation);
    }
}

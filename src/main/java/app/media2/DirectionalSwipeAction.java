/*
 * Calls the captured three-argument callback with an offset of one full available width or height
 * in a fixed direction, followed by the geometry itself. The direction comes from the mode given
 * at construction, and invoke returns Boolean.TRUE in every branch.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class DirectionalSwipeAction implements Function0 {
    public final Function3 $destination;
    public final CallVideoPipGeometry $source;
    public final int $this_enableEdgeToEdge;

    public DirectionalSwipeAction(Function3 semanticsLabels, CallVideoPipGeometry callVideoPipGeometry, int i) {
        this.$this_enableEdgeToEdge = i;
        this.$destination = semanticsLabels;
        this.$source = callVideoPipGeometry;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Mode 0 passes a negative width, 1 a positive width, 2 a negative height, and any other
        // value a positive height; the other axis is 0. For example, with an available width of
        // 300, mode 0 calls destination(-300f, 0f, geometry).
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                CallVideoPipGeometry pipGeometry = this.$source;
                this.$destination.invoke(Float.valueOf(-pipGeometry.getAvailableWidth()), Float.valueOf(0.0f), pipGeometry);
                break;
            case 1:
                CallVideoPipGeometry pipGeometry2 = this.$source;
                this.$destination.invoke(pipGeometry2.getAvailableWidth(), Float.valueOf(0.0f), pipGeometry2);
                break;
            case 2:
                CallVideoPipGeometry pipGeometry3 = this.$source;
                this.$destination.invoke(Float.valueOf(0.0f), -pipGeometry3.getAvailableHeight(), pipGeometry3);
                break;
            default:
                CallVideoPipGeometry pipGeometry4 = this.$source;
                this.$destination.invoke(Float.valueOf(0.0f), pipGeometry4.getAvailableHeight(), pipGeometry4);
                break;
        }
        return Boolean.TRUE;
    }
}

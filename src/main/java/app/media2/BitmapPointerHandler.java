/*
 * Pointer input handler for a Compose surface that draws over a bitmap. It holds the bitmap, a
 * style state, a points state, a message list and a selection state. Each invocation builds four
 * callbacks from these shared fields, passes them with the pointer scope to x_2.c, and waits for
 * that call. The points state appears in all four callbacks, so they all read and write the same
 * gesture data.
 */
package app.media2;

import android.graphics.Bitmap;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.actions.ActionTask3;
import app.actions.ContentLambda2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import z1.x_2;

import androidx.compose.ui.input.pointer.PointerInputScope;

public final class BitmapPointerHandler implements PointerInputEventHandler {
    public final Bitmap bitmap;
    public final MutableState styleState;
    public final MutableState pointsState;
    public final SnapshotStateList messages;
    public final MutableState selection;

    public BitmapPointerHandler(Bitmap bitmap, MutableState mutableState, MutableState mutableState2, SnapshotStateList messageList, MutableState mutableState3) {
        this.bitmap = bitmap;
        this.styleState = mutableState;
        this.pointsState = mutableState2;
        this.messages = messageList;
        this.selection = mutableState3;
    }

    @Override
    public final Object invoke(PointerInputScope pointerScope, Continuation continuation2) {
        // The callbacks are built fresh on every invocation but capture the same state objects, so
        // changes made by one are seen by the others.
        Object result = x_2.c(pointerScope, new BitmapCanvasDrawer(this.bitmap, this.styleState, this.pointsState, 1), new ActionTask3(this.messages, this.pointsState, this.selection, 27), new StateResetAction(13, this.pointsState), new ContentLambda2(this.bitmap, this.styleState, this.pointsState), continuation2);
        // The suspension marker is returned as-is so the coroutine can suspend; any completed
        // result is replaced by Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}

/*
 * Builds suspend blocks: one nulls a shared holder and returns a fixed state update, the other
 * waits on a session latch.
 */
package app.coroutines

import app.camera.SessionController
import callbacks.CameraCallback
import kotlin.jvm.internal.Ref

internal fun <T> clearHolderBlock(holder: Ref.ObjectRef<T?>): suspend () -> CameraStateUpdate = {
    holder.element = null
    CameraStateUpdate(null, CameraCallback(13), 1)
}

internal fun sessionAwaitBlock(session: SessionController): suspend () -> Unit = {
    // bloklayan bekleme; askiya almaz
    session.latch.await()
}

/*
 * Follows a shared flow of camera id lists inside the supplied scope. start begins collection at
 * most once: each emission runs a SuspendBlock that shares a first-emission flag, and errors go to
 * ErrorHandler. createFlow returns a future that CallbackAdapter variant 0 resolves from a
 * coroutine on the same scope.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import app.coroutines.SuspendBlock
import app.flow.FlowWrapper
import com.google.common.util.concurrent.ListenableFuture
import androidx.concurrent.futures.CallbackToFutureAdapter
import capture.CameraMonitorBase
import errors.ErrorHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Tracks camera presence by following the flow of camera ids once started.
 */
class CameraPresenceMonitor(idFlow: SharedFlow<List<String>>, coroutineScope: CoroutineScope, env: List<String>, context: Context) : CameraMonitorBase(env) {
    private val idFlow: Flow<*> = idFlow
    val scope = coroutineScope
    val manager: CameraManager = context.getSystemService("camera") as CameraManager
    /**
     * This is set once by start and never cleared here, so later start calls return immediately.
     */
    private val started = AtomicBoolean(false)
    private var job: Job? = null

    override fun createFlow(): ListenableFuture<Any?> {
        return CallbackToFutureAdapter.getFuture(CallbackAdapter(this, 0))
    }

    override fun start() {
        if (!started.compareAndSet(false, true)) return
        job?.cancel()
        // The flag starts true and is shared with the block across emissions.
        val firstEmission = Ref.BooleanRef()
        firstEmission.element = true
        job = FlowWrapper(idFlow, 3).onEach(SuspendBlock(this, firstEmission, null, 20)).catch(ErrorHandler(this, null)).launchIn(scope)
    }
}

/*
 * Binds camera use cases to a lifecycle and tests whether a selector finds a camera, both through
 * one shared d2_2 store. Each method calls i_2.e with a label and closes it with Trace.endSection
 * in finally, so the section ends even when the method throws.
 */
package support

import android.os.Trace

import androidx.lifecycle.LifecycleOwner

import app.coroutines.d2_2

import h0.n1_2
import h0.q0_2
import h0.r_2
import h0.w_2

import app.cache.i_2

import zc.l_2
import zc.u_2

import java.util.Arrays

class CameraBinder(val store: d2_2) {

    companion object {
        /**
         * One shared binder built on d2_2(2).
         */
        val INSTANCE = CameraBinder(d2_2(2))
    }

    fun bindToLifecycle(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: r_2,
        vararg useCases: n1_2
    ) {
        val provider = store
        // The vararg array is copied before it is handed to the store.
        val useCasesCopy = Arrays.copyOf(useCases, useCases.size)
        i_2.e("CX:bindToLifecycle")
        try {
            var cameraOperatingMode = 0
            val cameraX = provider.d as w_2?
            if (cameraX != null) {
                // If the CameraX object exists but has no configuration yet, binding fails here.
                val cameraConfig = cameraX.g ?: throw IllegalStateException("CameraX not initialized yet.")
                val coordinator = cameraConfig.f as s.d_2
                synchronized(coordinator.b) {
                    // The mode is read while holding coordinator.b's lock, and a value of 2
                    // rejects the single-camera bind.
                    cameraOperatingMode = coordinator.e
                }
            }
            if (cameraOperatingMode == 2) {
                throw UnsupportedOperationException(
                    "bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first"
                )
            }
            d2_2.b(provider, 1)
            d2_2.c(provider, lifecycleOwner, cameraSelector, q0_2(l_2.X(useCasesCopy), u_2.a))
        } finally {
            Trace.endSection()
        }
    }

    fun hasCamera(cameraSelector: r_2): Boolean {
        val provider = store
        i_2.e("CX:hasCamera")
        try {
            val cameraX = provider.d as w_2
            // Any IllegalArgumentException from the selector counts as no camera, while other
            // exceptions still reach the caller.
            cameraSelector.c(cameraX.a.c())
            return true
        } catch (ignored: IllegalArgumentException) {
            return false
        } finally {
            Trace.endSection()
        }
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import app.camera.SessionController
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.b0_2

internal class OwnerContinuation(
    private val owner: SessionController,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0
    var firstRef: b0_2? = null
    var secondRef: b0_2? = null

    /**
     * The result is stored first so resumeOwner can read it from this continuation when it
     * re-enters.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the label as a resumed call for the owner's state machine.
        this.label = this.label or Integer.MIN_VALUE
        return SessionController.resumeOwner(this.owner, this)
    }
}

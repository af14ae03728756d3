/*
 * A one-argument effect callback for Compose screens. Each public constructor fixes the mode and
 * fills only the fields that mode reads, leaving the rest null. `invoke` unwraps those fields with
 * !!, so the mode must match the constructor that built the object. Mode 0 forwards a permission
 * grant to handlePermissionResult. Mode 1 rechecks location permission and sends any pending
 * location. Modes 2 and 3 register a lifecycle observer and return a disposer built around it.
 */
package app.media2

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.chat2.Conversation
import kotlinx.coroutines.CoroutineScope

// Mode 0: boolean result, 1: location permission result, 2 and 3: lifecycle effects.
class ComposeEffectFactory private constructor(
    private val mode: Int,
    private val viewModel: ChatViewModel?,
    private val resultHandler: ((Any?) -> Any?)?,
    private val context: Context?,
    private val lifecycleOwner: LifecycleOwner?,
    private val controller: VoiceRecorder?,
    private val locationService: Conversation?,
    private val scope: CoroutineScope?,
    private val boundController: LifecycleBoundController?,
    private val disposeHandler: BoundDisposeHandler?,
    private val pendingState: MutableState<Any?>,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val extraState: MutableState<Any?>?,
) : (Any?) -> Any? {

    /**
     * Mode 1 requires the context, the location service and the scope, which only this constructor
     * supplies.
     */
    constructor(
        context: Context,
        viewModel: ChatViewModel,
        pendingState: MutableState<Any?>,
        locationService: Conversation,
        scope: CoroutineScope,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
    ) : this(1, viewModel, null, context, null, null, locationService, scope, null, null, pendingState, primaryState, secondaryState, null)

    /**
     * Mode 2 builds a stop observer from the voice recorder and four states.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        viewModel: ChatViewModel,
        pendingState: MutableState<Any?>,
        controller: VoiceRecorder,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        extraState: MutableState<Any?>,
    ) : this(2, viewModel, null, null, lifecycleOwner, controller, null, null, null, null, pendingState, primaryState, secondaryState, extraState)

    /**
     * Mode 3 needs no view model; the bound controller and the dispose handler drive its observer.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        boundController: LifecycleBoundController,
        pendingState: MutableState<Any?>,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        extraState: MutableState<Any?>,
        disposeHandler: BoundDisposeHandler,
    ) : this(3, null, null, null, lifecycleOwner, null, null, null, boundController, disposeHandler, pendingState, primaryState, secondaryState, extraState)

    /**
     * Mode 0 is the only constructor that sets resultHandler.
     */
    constructor(
        viewModel: ChatViewModel,
        resultHandler: (Any?) -> Any?,
        pendingState: MutableState<Any?>,
        controller: VoiceRecorder,
        primaryState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        extraState: MutableState<Any?>,
    ) : this(0, viewModel, resultHandler, null, null, controller, null, null, null, null, pendingState, primaryState, secondaryState, extraState)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg: Any?): Any? {
        return when (mode) {
            0 -> {
                // The argument must be a Boolean here, or the cast throws.
                val granted = arg as Boolean
                handlePermissionResult(viewModel!!, resultHandler!!, pendingState, controller!!, primaryState, secondaryState, extraState!!, granted)
                Unit
            }
            1 -> {
                val context = context!!
                // Either coarse or fine location permission is enough.
                val granted = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                // The pending request code is read and cleared before the check, so each request
                // is acted on at most once, whether or not permission was granted.
                val requestCode = pendingState.value as Int?
                pendingState.value = null
                if (granted && requestCode != null) {
                    sendLocation(viewModel!!, locationService!!, scope!!, primaryState as MutableState<Boolean>, context, secondaryState as MutableState<Boolean>, requestCode)
                } else {
                    // Shown when permission is missing or when no request code was pending.
                    viewModel!!.showMessage("Konum izni gerekli")
                }
                Unit
            }
            2 -> {
                val owner = lifecycleOwner!!
                val observer = StopLifecycleObserver(viewModel!!, pendingState, controller!!, primaryState, secondaryState, extraState!!)
                // The observer starts receiving events at once; the disposer below gets these same
                // owner and observer instances.
                owner.lifecycle.addObserver(observer)
                // These generic casts are unchecked because of type erasure. A state holding
                // another type fails only later, when its value is read, not here.
                LifecycleEffectDisposer(owner, observer, viewModel, controller, primaryState as MutableState<Boolean>, pendingState as MutableState<PlayerHandle?>, secondaryState as MutableState<java.io.File?>, extraState as MutableState<Boolean>)
            }
            else -> {
                val owner = lifecycleOwner!!
                val observer = BoundLifecycleObserver(boundController!!, pendingState, primaryState, secondaryState, extraState!!)
                owner.lifecycle.addObserver(observer)
                BoundLifecycleDisposer(owner, observer, disposeHandler!!, boundController, 0)
            }
        }
    }
}

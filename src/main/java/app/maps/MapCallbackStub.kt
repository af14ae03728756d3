package app.maps

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import androidx.fragment.app.a0_2
import app.core.AppDataStore
import app.delegates.DelegateBinder
import app.delegates.MapDelegateProxy
import app.dispatch.TaskDispatcher
import app.ipc.DelegateCaller
import app.media2.MapLocationState
import app.parcel.ParcelUtils
import androidx.compose.runtime.MutableState
import app.ui.ClickListenerState
import app.util.Closeables
import com.google.android.gms.internal.play_billing.e_2
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

/**
 * Binder callback stub; [kind] selects map-ready (0), map-loaded (1) or map-click (2) handling.
 */
class MapCallbackStub : e_2 {
    /**
     * Set only by the constructors; picks which branch of l() runs and what target is cast to.
     */
    private var kind: Int = 0
    private var target: Any? = null

    constructor(appDataStore: AppDataStore, target: MapLocationState?) : super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 4) {
        this.kind = 0
        this.target = target
    }

    constructor(delegate: MapDelegateWrapper, target: TaskDispatcher?) : super("com.google.android.gms.maps.internal.IOnMapLoadedCallback", 4) {
        this.kind = 1
        this.target = target
    }

    constructor(delegate: MapDelegateWrapper, target: ClickListenerState?) : super("com.google.android.gms.maps.internal.IOnMapClickListener", 4) {
        this.kind = 2
        this.target = target
    }

    /**
     * Only transaction code 1 is handled. Any other code returns false and leaves the reply
     * untouched.
     */
    override fun l(code: Int, data: Parcel, reply: Parcel): Boolean {
        when (this.kind) {
            0 -> {
                return if (code == 1) {
                    val binder = data.readStrongBinder()
                    val mapDelegate = if (binder == null) {
                        null
                    } else {
                        // A delegate living in this process is used directly. A remote binder is
                        // wrapped in a new proxy.
                        val queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")
                        if (queryLocalInterface is MapDelegateProxy) {
                            queryLocalInterface
                        } else {
                            MapDelegateProxy(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 5)
                        }
                    }
                    // Leftover bytes mean the caller sent more than one binder. This throws before
                    // any map setup runs.
                    val dataAvail = data.dataAvail()
                    if (dataAvail > 0) {
                        throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
                    }
                    val map: MapDelegateWrapper = MapDelegateWrapper(mapDelegate)
                    val locationState: MapLocationState = this.target as MapLocationState
                    val cameraBounds = locationState.cameraBounds
                    val position: LatLng? = locationState.position
                    val horizontalOffset = locationState.horizontalOffset
                    val verticalOffset = locationState.verticalOffset
                    val rotation = locationState.rotation
                    val scale = locationState.scale
                    val delegate: DelegateCaller = map.delegate
                    // Setup runs only while the shared flag is set. The loaded and click stubs
                    // below read the same flag, so clearing it mutes them too.
                    if (cameraBounds.element) {
                        // Any failure, including a RemoteException rethrown as a0_2, stops the
                        // remaining steps and is reported through the scale callback.
                        val runCatching: Result<Unit> = runCatching {
                            val settings = map.settings()
                            try {
                                val caller: DelegateCaller = settings.delegate as DelegateBinder
                                val parcel: Parcel = caller.obtainParcel()
                                parcel.writeInt(0)
                                caller.transact(parcel, 18)
                            } catch (exception: RemoteException) {
                                throw a0_2(exception)
                            }
                            val settings2 = map.settings()
                            try {
                                val caller: DelegateCaller = settings2.delegate as DelegateBinder
                                val parcel: Parcel = caller.obtainParcel()
                                parcel.writeInt(0)
                                caller.transact(parcel, 3)
                            } catch (exception: RemoteException) {
                                throw a0_2(exception)
                            }
                            val settings3 = map.settings()
                            try {
                                val caller: DelegateCaller = settings3.delegate as DelegateBinder
                                val parcel: Parcel = caller.obtainParcel()
                                parcel.writeInt(1)
                                caller.transact(parcel, 1)
                            } catch (exception: RemoteException) {
                                throw a0_2(exception)
                            }
                            // The loaded stub shares cameraBounds and horizontalOffset. When the
                            // loaded callback fires, it sets that same state to true.
                            val loadedCallback = TaskDispatcher(21, cameraBounds, horizontalOffset)
                            try {
                                val loadedStub = MapCallbackStub(map, loadedCallback)
                                val parcel: Parcel = delegate.obtainParcel()
                                ParcelUtils.writeBinder(parcel, loadedStub)
                                delegate.transact(parcel, 42)
                            } catch (exception: RemoteException) {
                                throw a0_2(exception)
                            }
                            // Clicks are forwarded only after the loaded stub has set
                            // horizontalOffset, so clicks before the map finishes loading are
                            // dropped.
                            val clickListener = ClickListenerState(cameraBounds, horizontalOffset, verticalOffset, 7)
                            try {
                                val clickStub = MapCallbackStub(map, clickListener)
                                val parcel: Parcel = delegate.obtainParcel()
                                ParcelUtils.writeBinder(parcel, clickStub)
                                delegate.transact(parcel, 28)
                            } catch (exception: RemoteException) {
                                throw a0_2(exception)
                            }
                            // Without a stored position, the camera opens on 20,0 at zoom 1. With
                            // one, it zooms to 15 on that point.
                            val defaultTarget: LatLng = if (position == null) LatLng(20.0, 0.0) else position
                            val defaultZoom: Float = if (position == null) 1.0f else 15.0f
                            map.moveCamera(Closeables.latLngZoom(defaultTarget, defaultZoom))
                            // The map is published only after every earlier step succeeded. On
                            // failure this state keeps its previous value.
                            rotation.value = map
                            Unit
                        }
                        if (runCatching.isFailure) {
                            (scale.value as Function0<Unit>).invoke()
                        }
                    }
                    // Success is replied even when setup failed, because the failure was handled
                    // locally.
                    reply.writeNoException()
                    true
                } else false
            }
            1 -> {
                return if (code == 1) {
                    val dispatcher: TaskDispatcher = this.target as TaskDispatcher
                    val cameraBounds: Ref.BooleanRef = dispatcher.target as Ref.BooleanRef
                    val mapReady: MutableState<Boolean> = dispatcher.payload as MutableState<Boolean>
                    // The loaded signal is ignored once the flag has been cleared.
                    if (cameraBounds.element) {
                        mapReady.value = true
                    }
                    reply.writeNoException()
                    true
                } else false
            }
            else -> {
                return if (code == 1) {
                    val creator: Parcelable.Creator<LatLng> = LatLng.CREATOR
                    // An int flag comes before the LatLng. A flag of 0 means no point was written.
                    val point = (if (data.readInt() != 0) creator.createFromParcel(data) else null) as LatLng?
                    val dataAvail = data.dataAvail()
                    if (dataAvail > 0) {
                        throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
                    }
                    val clickState: ClickListenerState = this.target as ClickListenerState
                    val cameraBounds: Ref.BooleanRef = clickState.first as Ref.BooleanRef
                    val mapReady: MutableState<Boolean> = clickState.second as MutableState<Boolean>
                    val cameraAction: MutableState<Function2<Double, Double, Unit>?> = clickState.third as MutableState<Function2<Double, Double, Unit>?>
                    val clicked: LatLng = point!!
                    // Both the flag and the loaded state must hold. The action may be null, in
                    // which case the click is dropped.
                    if (cameraBounds.element && mapReady.value) {
                        (cameraAction.value as Function2<Double, Double, Unit>?)?.invoke(clicked.latitude, clicked.longitude)
                    }
                    reply.writeNoException()
                    true
                } else false
            }
        }
    }
}

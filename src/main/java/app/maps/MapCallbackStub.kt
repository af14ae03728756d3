package app.maps

import app.media2.MapLocationState
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

/**
 * The map's callbacks; [kind] selects map-ready (0), map-loaded (1) or map-click (2) handling. Google Maps hands
 * them on from its binder stubs (IOnMapReadyCallback, IOnMapLoadedCallback, IOnMapClickListener).
 */
class MapCallbackStub : OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapClickListener {
    /**
     * Set only by the constructors; picks which callback runs and what target is cast to.
     */
    private var kind: Int = 0
    private var target: Any? = null

    constructor(target: MapLocationState?) {
        this.kind = 0
        this.target = target
    }

    /**
     * The loaded (1) and click (2) callbacks read the shared flag and states of the map-ready [target].
     */
    constructor(delegate: GoogleMap, target: MapLocationState?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onMapReady(map: GoogleMap) {
        val locationState: MapLocationState = this.target as MapLocationState
        val cameraBounds = locationState.cameraBounds
        val position: LatLng? = locationState.position
        val horizontalOffset = locationState.horizontalOffset
        val verticalOffset = locationState.verticalOffset
        val rotation = locationState.rotation as MutableState<Any?>
        val scale = locationState.scale
        // Setup runs only while the shared flag is set. The loaded and click callbacks below read
        // the same flag, so clearing it mutes them too.
        if (cameraBounds.element) {
            // Any failure, including a RuntimeRemoteException, stops the remaining steps and is
            // reported through the scale callback.
            val runCatching: Result<Unit> = runCatching {
                val settings = map.uiSettings
                settings.isMapToolbarEnabled = false
                settings.isMyLocationButtonEnabled = false
                settings.isZoomControlsEnabled = true
                // The loaded callback shares cameraBounds and horizontalOffset. When the map has
                // loaded, it sets that same state to true.
                map.setOnMapLoadedCallback(MapCallbackStub(map, locationState, 1))
                // Clicks are forwarded only after the loaded callback has set horizontalOffset, so
                // clicks before the map finishes loading are dropped.
                map.setOnMapClickListener(MapCallbackStub(map, locationState, 2))
                // Without a stored position, the camera opens on 20,0 at zoom 1. With one, it zooms
                // to 15 on that point.
                val defaultTarget: LatLng = if (position == null) LatLng(20.0, 0.0) else position
                val defaultZoom: Float = if (position == null) 1.0f else 15.0f
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultTarget, defaultZoom))
                // The map is published only after every earlier step succeeded. On failure this
                // state keeps its previous value.
                rotation.value = map
                Unit
            }
            if (runCatching.isFailure) {
                (scale.value as Function0<Unit>).invoke()
            }
        }
    }

    override fun onMapLoaded() {
        val locationState: MapLocationState = this.target as MapLocationState
        val cameraBounds: Ref.BooleanRef = locationState.cameraBounds
        val mapReady: MutableState<Boolean> = locationState.horizontalOffset as MutableState<Boolean>
        // The loaded signal is ignored once the flag has been cleared.
        if (cameraBounds.element) {
            mapReady.value = true
        }
    }

    override fun onMapClick(point: LatLng) {
        val clickState: MapLocationState = this.target as MapLocationState
        val cameraBounds: Ref.BooleanRef = clickState.cameraBounds
        val mapReady: MutableState<Boolean> = clickState.horizontalOffset as MutableState<Boolean>
        val cameraAction: MutableState<Function2<Double, Double, Unit>?> = clickState.verticalOffset as MutableState<Function2<Double, Double, Unit>?>
        val clicked: LatLng = point
        // Both the flag and the loaded state must hold. The action may be null, in which case the
        // click is dropped.
        if (cameraBounds.element && mapReady.value) {
            (cameraAction.value as Function2<Double, Double, Unit>?)?.invoke(clicked.latitude, clicked.longitude)
        }
    }
}

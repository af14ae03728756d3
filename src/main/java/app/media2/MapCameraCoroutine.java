/*
 * Keeps a Google Map marker and camera in step with one position. Each run adds a marker at the
 * position or moves the existing one. It then moves the camera at zoom 15 the first time, and on
 * later runs moves it without a zoom change only while the cameraFactory state holds null. The
 * map, marker, ready flag and callback live in MutableStates shared with the caller, so they
 * persist across runs. Any exception during the marker or camera steps is caught and reported by
 * invoking the callback held in onCameraMoved.
 */
package app.media2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapCameraCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object result;
    public final LatLng position;
    public final androidx.compose.runtime.MutableState mapMode;
    public final androidx.compose.runtime.MutableState marker;
    public final androidx.compose.runtime.MutableState cameraReady;
    public final androidx.compose.runtime.MutableState cameraFactory;
    public final androidx.compose.runtime.MutableState onCameraMoved;

    public MapCameraCoroutine(LatLng position, androidx.compose.runtime.MutableState mapMode, androidx.compose.runtime.MutableState marker, androidx.compose.runtime.MutableState cameraReady, androidx.compose.runtime.MutableState cameraFactory, androidx.compose.runtime.MutableState onCameraMoved, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.position = position;
        this.mapMode = mapMode;
        this.marker = marker;
        this.cameraReady = cameraReady;
        this.cameraFactory = cameraFactory;
        this.onCameraMoved = onCameraMoved;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object p0, kotlin.coroutines.Continuation p1) {
        androidx.compose.runtime.MutableState onCameraMoved = this.onCameraMoved;
        MapCameraCoroutine mapCameraCoroutine = new MapCameraCoroutine(this.position, this.mapMode, this.marker, this.cameraReady, this.cameraFactory, onCameraMoved, p1);
        mapCameraCoroutine.result = p0;
        return mapCameraCoroutine;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Runs the body at once on the new instance and returns Unit. The body has no suspension
        // point, so it never returns the suspended marker.
        MapCameraCoroutine mapCameraCoroutine = (MapCameraCoroutine) create(p0, (kotlin.coroutines.Continuation) p1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        mapCameraCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        // Rethrows if the incoming result is a failure, before any map work.
        kotlin.ResultKt.throwOnFailure(p0);
        GoogleMap googleMap = (GoogleMap) this.mapMode.getValue();
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // A null map or a null position makes the run a no-op: no marker, no camera move and no
        // callback.
        if (googleMap != null) {
            LatLng latLng = this.position;
            if (latLng != null) {
                androidx.compose.runtime.MutableState markerState = this.marker;
                androidx.compose.runtime.MutableState readyState = this.cameraReady;
                androidx.compose.runtime.State factoryState = this.cameraFactory;
                // Holds any throwable from the block, so the callback runs once, outside the try.
                Throwable outcome = null;
                try {
                    if ((Marker) markerState.getValue() == null) {
                        MarkerOptions options = new MarkerOptions();
                        // Anchor (0.5, 1.0) pins the bottom centre of the marker icon to the
                        // position. The info window anchors at the top centre (0.5, 0.0).
                        options.anchor(0.5F, 1.0F);
                        options.visible(true);
                        options.flat(false);
                        options.rotation(0.0F);
                        options.infoWindowAnchor(0.5F, 0.0F);
                        options.alpha(1.0F);
                        options.position(latLng);
                        // The marker returned by addMarker is stored, so later runs take the move
                        // branch instead of adding a second marker.
                        markerState.setValue(googleMap.addMarker(options));
                    } else {
                        Marker currentMarker = (Marker) markerState.getValue();
                        if (currentMarker != null) {
                            // Moves the existing marker to the new position
                            currentMarker.setPosition(latLng);
                        }
                    }
                    // Unboxes the ready flag; a null there throws inside the try and ends in the
                    // callback. On the first successful run it is false, so the camera jumps to
                    // the position at zoom 15.
                    if (!(Boolean) readyState.getValue()) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
                    } else if ((kotlin.jvm.functions.Function2) factoryState.getValue() == null) {
                        // CameraUpdateFactory throws while the maps library is not initialised.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                    // Reached only if the marker and camera steps did not throw. If a first run
                    // fails, the flag stays false and the next run tries the zoom 15 move again.
                    readyState.setValue(Boolean.TRUE);
                } catch (Throwable failure) {
                    outcome = failure;
                }
                // Only a failure invokes the onCameraMoved callback.
                if (outcome != null) {
                    ((kotlin.jvm.functions.Function0) this.onCameraMoved.getValue()).invoke();
                }
            }
        }
        return unit;
    }
}

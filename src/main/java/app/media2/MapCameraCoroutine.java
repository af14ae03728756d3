package app.media2;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Places or moves the map marker to the position and moves the camera. It runs to completion
 * without suspending, and does nothing while the map or the position is null.
 */
public final class MapCameraCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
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
        // invokeSuspend runs directly on a fresh copy. Its return value is ignored and unit is
        // returned.
        MapCameraCoroutine mapCameraCoroutine = (MapCameraCoroutine) create(p0, (kotlin.coroutines.Continuation) p1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        mapCameraCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        ja.b_2.M(p0);
        u9.a_2 googleMap = (u9.a_2) this.mapMode.getValue();
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        if (googleMap != null) {
            LatLng latLng = this.position;
            if (latLng != null) {
                androidx.compose.runtime.MutableState markerState = this.marker;
                androidx.compose.runtime.MutableState readyState = this.cameraReady;
                androidx.compose.runtime.State factoryState = this.cameraFactory;
                Object outcome;
                try {
                    // The first run adds a marker at latLng with these options. Later runs move
                    // the stored marker instead of adding another.
                    if ((w9.b_2) markerState.getValue() == null) {
                        w9.c_2 options = new w9.c_2();
                        options.e = 0.5F;
                        options.f = 1.0F;
                        options.h = true;
                        options.j = false;
                        options.k = 0.0F;
                        options.l = 0.5F;
                        options.m = 0.0F;
                        options.n = 1.0F;
                        options.q = 0;
                        options.a = latLng;
                        markerState.setValue(googleMap.a(options));
                    } else {
                        w9.b_2 currentMarker = (w9.b_2) markerState.getValue();
                        if (currentMarker != null) {
                            // Moves the existing marker to the new position over the binder
                            try {
                                ca.a_2 markerDelegate = (q9.a_2) currentMarker.a;
                                Parcel parcel = markerDelegate.k();
                                q9.d_2.a(parcel, latLng);
                                markerDelegate.l(parcel, 3);
                            } catch (RemoteException mapUrl) {
                                throw new androidx.fragment.app.a0_2(mapUrl);
                            }
                        }
                    }
                    // Until readiness is true, the camera is moved to latLng at zoom 15. After
                    // that, it moves only while the factory state holds no value.
                    if (!(Boolean) readyState.getValue()) {
                        googleMap.c(q0.p_2.z(latLng, 15.0F));
                    } else if ((kotlin.jvm.functions.Function2) factoryState.getValue() == null) {
                        e9.a_2 cameraUpdate;
                        try {
                            ca.a_2 factory = q0.p_2.b;
                            // The message names the precondition: the camera update factory must
                            // be initialised.
                            w8.t_2.h(factory, "CameraUpdateFactory is not initialized");
                            Parcel latLngParcel = factory.k();
                            q9.d_2.a(latLngParcel, latLng);
                            Parcel reply = factory.j(latLngParcel, 8);
                            cameraUpdate = e9.b_2.m(reply.readStrongBinder());
                            // The reply is recycled after its binder is read, but not if the read
                            // throws.
                            reply.recycle();
                            w8.t_2.g(cameraUpdate);
                        } catch (RemoteException mapUrl) {
                            // RemoteException is wrapped and rethrown, so the outer catch turns it
                            // into a failure outcome.
                            throw new androidx.fragment.app.a0_2(mapUrl);
                        }
                        try {
                            ca.a_2 mapDelegate = googleMap.a;
                            Parcel parcel = mapDelegate.k();
                            q9.d_2.b(parcel, cameraUpdate);
                            mapDelegate.l(parcel, 4);
                        } catch (RemoteException mapUrl) {
                            throw new androidx.fragment.app.a0_2(mapUrl);
                        }
                    }
                    // Readiness is set only after the marker and camera steps succeed. A failure
                    // leaves it unchanged, so the next run repeats the zoom-15 move.
                    readyState.setValue(Boolean.TRUE);
                    outcome = unit;
                } catch (Throwable failure) {
                    outcome = ja.b_2.m(failure);
                }
                // Only a failure outcome invokes the onCameraMoved callback.
                if (yc.n_2.a(outcome) != null) {
                    ((kotlin.jvm.functions.Function0) this.onCameraMoved.getValue()).invoke();
                }
            }
        }
        return unit;
    }
}

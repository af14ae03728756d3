package app.media2

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

/**
 * Holds the map position and transform states given to it. scope is a plain parameter, not a
 * property.
 */
class MapLocationState(
    val cameraBounds: Ref.BooleanRef,
    scope: DisposableEffectScope,
    val position: LatLng,
    val horizontalOffset: MutableState<*>,
    val verticalOffset: MutableState<*>,
    val rotation: MutableState<*>,
    val scale: MutableState<*>,
)

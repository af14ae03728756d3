package app.media2

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

/**
 * What the map's callbacks (app.maps.MapCallbackStub) share: the map's live flag, its position, and
 * the loaded flag (horizontalOffset), click action (verticalOffset), ready map (rotation) and failure
 * callback (scale) states. scope is a plain parameter, not a property.
 */
class MapLocationState(
    val cameraBounds: Ref.BooleanRef,
    scope: DisposableEffectScope,
    val position: LatLng?,
    val horizontalOffset: MutableState<*>,
    val verticalOffset: MutableState<*>,
    val rotation: MutableState<*>,
    val scale: MutableState<*>,
)

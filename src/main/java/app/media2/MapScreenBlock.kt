/*
 * Packs four unrelated Compose callbacks into one Function1, and the secondary constructor used
 * fixes the mode that picks invoke's branch. Each constructor stores its arguments into the nine
 * shared Any? fields in its own order, and invoke casts them back in that order, so a constructor
 * and its branch must change together. Mode 0 shares a location or first asks for location
 * permission, mode 1 fills the message list, mode 2 builds and wires a video view, and mode 3
 * attaches a map view to the lifecycle and returns a disposer.
 */
package app.media2

import android.content.Context
import android.os.Looper
import android.widget.VideoView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.chat2.Conversation
import app.chat2.ItemKeys
import app.maps.MapCallbackStub
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * The generic fields hold different values per mode, and invoke casts them back. A field's meaning
 * therefore depends on mode, as does receiverScope: an Int duration (0), LazyListScope (1),
 * Context (2) or DisposableEffectScope (3). Mode 1 is the chat's message list (its caller names it
 * MessageListContent), mode 2 a video bubble's view factory, mode 3 a location bubble's map.
 */
internal class MapScreenBlock(
    private val mode: Int,
    private val owner: Any?,
    private val input: Any?,
    private val state: Any?,
    private val location: Any?,
    private val extraState: Any?,
    private val flag: Any?,
    private val flagHolder: Any?,
    private val stateC: Any?,
) : Function1<Any?, Any?> {

    /**
     * Mode 0 is invoked with the chosen sharing duration as an Int. appContext serves both the
     * permission check and the send, and pendingDuration receives the duration while permission is
     * missing.
     */
    constructor(
        appContext: Context,
        locationPermission: ManagedActivityResultLauncher<Array<String>, *>,
        viewModel: ChatViewModel,
        conversation: Conversation,
        scope: CoroutineScope,
        authBusy: MutableState<Boolean>,
        authError: MutableState<Boolean>,
        pendingDuration: MutableState<Int?>,
    ) : this(
        mode = 0,
        owner = appContext,
        input = locationPermission,
        state = viewModel,
        location = conversation,
        extraState = scope,
        flag = authBusy,
        flagHolder = authError,
        stateC = pendingDuration,
    )

    /**
     * Mode 1: filling a lazy list with the message rows (day headers and message groups).
     */
    constructor(
        currentUserId: String,
        allReactions: ArrayList<*>,
        reactionInfo: Map<*, *>,
        callProvider: MutableState<Any?>,
        coroutineScope: State<Any?>,
        i: Conversation,
        conversations: androidx.compose.ui.hapticfeedback.HapticFeedback,
        viewModel: ChatViewModel,
    ) : this(
        mode = 1,
        owner = allReactions,
        input = currentUserId,
        state = viewModel,
        location = i,
        extraState = conversations,
        flag = callProvider,
        flagHolder = reactionInfo,
        stateC = coroutineScope,
    )

    /**
     * Mode 2 is invoked with a Context. Fields are not stored in parameter order: for example,
     * latestLocation goes to state, callError to location and sendingLive to flag, and the mode 2
     * branch reads them back by that mapping.
     */
    constructor(
        cited: VideoViewHolder,
        context: CallbackHolder,
        sendingLive: MutableState<Boolean>,
        locationMs: MutableState<Boolean>,
        citedText: MutableState<Boolean>,
        latestLocation: MutableState<Boolean>,
        callError: MutableState<Boolean>,
        it: String,
    ) : this(
        mode = 2,
        owner = cited,
        input = context,
        state = latestLocation,
        location = callError,
        extraState = it,
        flag = sendingLive,
        flagHolder = locationMs,
        stateC = citedText,
    )

    /**
     * Mode 3: a DisposableEffect body that ties mapView to the lifecycle. The map, once ready, is
     * put in googleMap; mapLoaded turns true when it has loaded; onMapClick (if any) gets the
     * clicked point.
     */
    constructor(
        mapView: MapView,
        lifecycle: Lifecycle,
        appContext: Context,
        latestLocation: LatLng?,
        mapLoaded: MutableState<Boolean>,
        onMapClick: MutableState<((Double, Double) -> Unit)?>,
        googleMap: MutableState<GoogleMap?>,
        onMapUnavailable: MutableState<() -> Unit>,
    ) : this(
        mode = 3,
        owner = appContext,
        input = mapView,
        state = lifecycle,
        location = latestLocation,
        extraState = onMapUnavailable,
        flag = mapLoaded,
        flagHolder = onMapClick,
        stateC = googleMap,
    )

    /**
     * An argument of the wrong class for the current mode fails at these casts, not at
     * construction.
     */
    override fun invoke(receiverScope: Any?): Any? {
        when (mode) {
            0 -> {
                val appContext = owner as Context
                val locationPermission = input as ManagedActivityResultLauncher<Array<String>, *>
                val viewModel = state as ChatViewModel
                val conversation = location as Conversation
                val scope = extraState as CoroutineScope
                val authBusy = flag as MutableState<Boolean>
                val authError = flagHolder as MutableState<Boolean>
                val pendingDuration = stateC as MutableState<Int?>
                val duration = receiverScope as Int
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted. The request
                // path is taken only when neither coarse nor fine location is granted, and holding
                // either one sends right away.
                if (ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION") != 0 && ContextCompat.checkSelfPermission(
                        appContext,
                        "android.permission.ACCESS_FINE_LOCATION",
                    ) != 0
                ) {
                    // The duration is parked in pendingDuration and nothing is sent on this
                    // branch. Both permissions are requested together with no launch options.
                    pendingDuration.value = duration
                    locationPermission.launch(
                        arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        ), null
                    )
                } else {
                    // With at least one location permission granted, the share goes out
                    // immediately with the given duration.
                    sendLocation(viewModel, conversation, scope, authBusy, appContext, authError, duration)
                }
                // Modes 0 and 1 return Unit, mode 2 returns the created view and mode 3 a
                // disposer.
                return Unit
            }
            1 -> {
                val allReactions = owner as ArrayList<*>
                val currentUserId = input as String
                val viewModel = state as ChatViewModel
                val i = location as Conversation
                val conversations = extraState as androidx.compose.ui.hapticfeedback.HapticFeedback
                val callProvider = flag as MutableState<Any?>
                val reactionInfo = flagHolder as Map<*, *>
                val coroutineScope = stateC as State<Any?>
                // receiverScope is the LazyListScope being filled, so this branch only registers
                // items and draws nothing itself.
                val items = receiverScope as LazyListScope
                // The secure header (the safety banner, ComposeLambda kind 6) is added ahead of the
                // message rows and only for secure conversations.
                if (i.isSecure) items.item(
                    key = "e2ee",
                    content = c3.i_2(
                        true, 5068218,
                        { _: Any?, composer: Any?, changed: Any? -> app.actions.ComposeLambda(viewModel, i, 0).invoke(composer, changed) }
                    ) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit
                )
                val itemKeys = ItemKeys(27)
                // One lazy item per row. Keys and content types are derived from the same
                // allReactions list the rows are built from.
                items.items(allReactions.size, ReactionChipRow(20, itemKeys, allReactions), ItemContentTypes(allReactions, 6), c3.i_2(
                    true,
                    -632812321,
                    ReactionItemContent(
                        currentUserId,
                        allReactions,
                        reactionInfo,
                        callProvider,
                        coroutineScope,
                        i,
                        conversations,
                        viewModel
                    )
                ) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
                return Unit
            }
            2 -> {
                val cited = owner as VideoViewHolder
                val context = input as CallbackHolder
                val latestLocation = state as MutableState<Boolean>
                val callError = location as MutableState<Boolean>
                val it = extraState as String
                val sendingLive = flag as MutableState<Boolean>
                val locationMs = flagHolder as MutableState<Boolean>
                val citedText = stateC as MutableState<Boolean>
                // The new VideoView is stored in the holder first. Then the prepared, completion
                // and error listeners each get the same state flags, in their own argument orders.
                val video = VideoView(receiverScope as Context)
                cited.videoView = video
                video.setOnPreparedListener(VideoPreparedListener(video, context, sendingLive, locationMs, citedText, latestLocation))
                video.setOnCompletionListener(VideoCompletionListener(video, citedText, latestLocation, sendingLive, callError))
                video.setOnErrorListener(VideoErrorListener(video, callError, sendingLive, citedText, latestLocation, locationMs))
                // Playback starts at creation only when citedText is already true, with
                // claimPlayback run before startPlayback. Otherwise the view is returned with only
                // its listeners set.
                if (citedText.value) {
                    MediaComposables.claimPlayback(video, context)
                    AccountScreens.startPlayback(callError, sendingLive, locationMs, it, citedText, video)
                }
                return video
            }
            else -> {
                val mapView = input as MapView
                val lifecycle = state as Lifecycle
                val appContext = owner as Context
                val latestLocation = location as LatLng?
                val onMapUnavailable = extraState as MutableState<() -> Unit>
                val mapLoaded = flag as MutableState<Boolean>
                val onMapClick = flagHolder as MutableState<((Double, Double) -> Unit)?>
                val googleMap = stateC as MutableState<GoogleMap?>
                val disposer = receiverScope as DisposableEffectScope
                // The three BooleanRef flags are shared by reference among the observer, the
                // low-memory listener, the map callback and the disposer. mapReady starts true,
                // and the other two start false.
                val mapReady = Ref.BooleanRef()
                mapReady.element = true
                val lifecycleStarted = Ref.BooleanRef()
                val lifecycleResumed = Ref.BooleanRef()
                val observer = AuthLifecycleObserver(mapReady, lifecycleStarted, mapView, lifecycleResumed, disposer)
                val callbacks = LowMemoryListener(mapReady, mapView)
                return try {
                    // onCreate runs before the observer is added because addObserver replays
                    // lifecycle events up to the current state into the new observer, which holds
                    // mapView.
                    mapView.onCreate(null)
                    lifecycle.addObserver(observer)
                    // The callbacks are registered on appContext, the same context later handed to
                    // the disposer.
                    appContext.registerComponentCallbacks(callbacks)
                    val callback = MapLocationState(mapReady, disposer, latestLocation, mapLoaded, onMapClick, googleMap, onMapUnavailable)
                    // A call from a non-main thread throws here and lands in the catch below like
                    // any other setup failure.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        throw IllegalStateException("getMapAsync() must be called on the main thread")
                    }
                    // The map view hands the callback to its delegate if it exists, otherwise queues it.
                    mapView.getMapAsync(MapCallbackStub(callback))
                    // Both paths return a disposer built from the same objects, so the
                    // DisposableEffect gets one even when setup fails part way, after the observer
                    // or callbacks may already be registered.
                    LifecycleEffectDisposer(lifecycle, observer, disposer, appContext, callbacks, mapReady, lifecycleStarted, mapView, lifecycleResumed)
                } catch (error: Exception) {
                    // Any exception during setup, including the main-thread check, calls the
                    // current onMapUnavailable handler before the disposer is returned.
                    onMapUnavailable.value()
                    LifecycleEffectDisposer(lifecycle, observer, disposer, appContext, callbacks, mapReady, lifecycleStarted, mapView, lifecycleResumed)
                }
            }
        }
    }
}

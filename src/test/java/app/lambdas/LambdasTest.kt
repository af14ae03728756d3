package app.lambdas

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.MotionDurationScale
import animation.AnimationScope
import animation.EntryAnimation
import animation.InfiniteTransition
import animation.TransitionEntry
import app.compose.host.resetComposeMainDispatcher
import composition.ComposableBody
import app.compose.host.shownTexts
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import participant.PublishOptions
import protocol.TrackRequest
import protocol.TrackRequestBuilder
import track.VideoTrack

@RunWith(RobolectricTestRunner::class)
class LambdasTest {

    private fun show(content: @Composable () -> Unit): List<String> {
        resetComposeMainDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        shadowOf(Looper.getMainLooper()).idle()
        return shownTexts(activity.window.decorView)
    }

    // The compose compiler makes each composable lambda here a ComposableLambda, the form the content takes.
    @Test
    fun contentLambdaLaysItsContentOutInAColumnOrACentredBox() {
        val rows: @Composable ColumnScope.() -> Unit = {
            Text("Üst")
            Text("Alt")
        }
        val column = ContentLambda(rows as ComposableBody, 2, 0.toByte())
        assertEquals(listOf("Üst", "Alt"), show { column.invoke(u2.q_2.of(currentComposer), 0) })

        val single: @Composable () -> Unit = { Text("Orta") }
        val box = ContentLambda(single as ComposableBody, 3, 0.toByte())
        assertEquals(listOf("Orta"), show { box.invoke(u2.q_2.of(currentComposer), 0) })
    }

    @Test
    fun composableLambdaShowsATransitionItemWithItsOwnState() {
        val item: @Composable (Any?) -> Unit = { state -> Text("Durum $state") }
        val texts = show {
            val transition = updateTransition<Any?>("A", label = null)
            ComposableLambda(animation.Transition(transition), tween(0), "A", item as ComposableBody)
                .invoke(u2.q_2.of(currentComposer), 0)
        }
        assertEquals(listOf("Durum A"), texts)
    }

    @Test
    fun actionLambdaBuildsTheTrackRequestWithThePrimaryCodecFirst() {
        val track = VideoTrack(VideoTrack.Dimensions(1280, 720), VideoTrack.Options(isScreencast = false))
        val options = Ref.ObjectRef<Any?>().apply { element = PublishOptions("h264", PublishOptions.BackupCodec("vp8")) }
        val builder = TrackRequestBuilder()
        ActionLambda(track, options, listOf("katman"), "TR_1", 1).invoke(builder)
        val request = builder.a() as TrackRequest
        assertEquals(1280, request.width)
        assertEquals(720, request.height)
        assertEquals(1, request.source)
        assertEquals(listOf("katman"), request.layers)
        assertEquals(listOf("h264" to "TR_1", "vp8" to ""), request.codecs.map { it.codec to it.id })
    }

    @Test
    fun aFlingStepThatCannotScrollTheWholeStepStopsTheFling() {
        var cancelled = false
        @Suppress("UNCHECKED_CAST")
        val converter = Float.VectorConverter as TwoWayConverter<Any?, AnimationVector>
        val frame = AnimationScope(10f, converter, AnimationVector1D(3f)) { cancelled = true }
        val scroll = object : ScrollScope {
            override fun scrollBy(pixels: Float): Float = minOf(pixels, 9.4f)
        }
        val previous = Ref.FloatRef()
        val velocity = Ref.FloatRef()
        ActionLambda(previous, scroll, velocity, null, 5).invoke(frame)
        assertEquals(10f, previous.element)
        assertEquals(3f, velocity.element)
        assertTrue(cancelled)
    }

    @Test
    fun withoutAnimationTimeEveryInfiniteChildJumpsToItsTarget() {
        val transition = InfiniteTransition()
        @Suppress("UNCHECKED_CAST")
        val animation = TargetBasedAnimation(tween(500), Float.VectorConverter, 0f, 1f) as androidx.compose.animation.core.Animation<Any?, *>
        val entry = TransitionEntry(transition, EntryAnimation(animation))
        transition.animations.add(entry)
        val noAnimations = CoroutineScope(object : MotionDurationScale {
            override val scaleFactor: Float = 0f
        })
        ActionLambda(mutableStateOf<Any?>(null), transition, Ref.FloatRef(), noAnimations, 4).invoke(1_000L)
        assertEquals(1f, entry.valueState.value)
        assertTrue(entry.startOnNextFrame)
        assertFalse(transition.runningState.value)
    }
}

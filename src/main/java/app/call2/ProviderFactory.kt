/*
 * Adapts one ValueProvider into another. On each get() it reads the source value and, depending on
 * id, wraps it in a new object, passes it through with a cast, or takes its EGL context.
 */
package app.call2

import app.call.SecretChatService
import app.inject.ValueProvider
import app.peer.ManagedPeerConnectionFactory
import app.rtc.AudioProcessingFactory
import app.rtc.PeerConnectionFactoryManager
import io.livekit.android.room.a_2
import livekit.org.webrtc.EglBase

/** Derives one of several values from [source]; [id] selects which one. */
class ProviderFactory(
    private val source: ValueProvider,
    private val id: Int
) : ValueProvider {
    /**
     * Ids 0, 1 and 2 pick fixed conversions, and every other id builds a
     * ManagedPeerConnectionFactory. A source value of the wrong type fails the cast here with
     * ClassCastException.
     */
    override fun get(): Any? = when (id) {
        0 -> SecretChatService(source.get() as a_2)
        1 -> source.get() as AudioProcessingFactory
        2 -> (source.get() as EglBase).eglBaseContext
        else -> ManagedPeerConnectionFactory(source.get() as PeerConnectionFactoryManager)
    }
}

// Stand-in for LiveKit's outgoing data stream (OutgoingDataStreamManagerImpl and its StreamDestination, not served),
// under the name the tree gives it: writes a stream's chunks as binary messages on a reliable data channel of the
// engine's publisher connection (the livekit.org.webrtc loopback carries them to the other side).
package app.call

import io.livekit.android.room.a_2
import java.nio.ByteBuffer
import livekit.org.webrtc.DataChannel

class SecretChatService(private val engine: a_2) {
    private val channel: DataChannel by lazy {
        engine.i.peerConnection.createDataChannel("_reliable", DataChannel.Init())
    }

    /** Open while the engine is connected and its publisher transport not closed. */
    fun isReady(): Boolean = engine.k() == ConnectionState.CONNECTED && !engine.i.isClosed

    /** Cuts [text] with [chunker] into chunks of at most [CHUNK_SIZE] bytes and sends them in order. */
    suspend fun sendChunked(text: String, chunker: (String, Int) -> List<ByteArray>): Result<Unit> = runCatching {
        for (chunk in chunker(text, CHUNK_SIZE)) {
            check(channel.send(DataChannel.Buffer(ByteBuffer.wrap(chunk), true))) { "Data channel is not open" }
        }
    }

    companion object {
        /** LiveKit's stream chunk size. */
        const val CHUNK_SIZE = 15_000
    }
}

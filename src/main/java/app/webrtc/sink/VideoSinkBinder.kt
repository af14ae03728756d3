package app.webrtc.sink

import app.media2.ChatViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import org.webrtc.VideoSink

/**
 * Bound two-argument function reference; [caseIndex] selects which target it forwards to.
 */
class VideoSinkBinder(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * When the flag is true this swaps the local sink, otherwise the remote one. Both run under
     * session.lock and do nothing once the session is disposed.
     */
    private fun updateVideoSink(booleanValue: Boolean, sink: VideoSink): Any {
        val chat = receiver as ChatViewModel
        val session = chat.callSession
        if (booleanValue) {
            if (session != null) {
                synchronized(session.lock) {
                    if (!session.disposed) {
                        val sink1 = session.localSink
                        // Compared by identity, so binding the sink that is already attached is a
                        // no-op rather than a remove and re-add.
                        if (sink1 !== sink) {
                            if (sink1 != null) {
                                // A failing removeSink is swallowed so the new sink is still
                                // stored and attached.
                                runCatching {
                                    val track = session.localVideoTrack
                                    track?.removeSink(sink1)
                                }
                            }
                            // Stored even when there is no track yet, so the field always names
                            // the latest requested sink.
                            session.localSink = sink
                            val track = session.localVideoTrack
                            if (track != null) {
                                runCatching {
                                    track.addSink(sink)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (session != null) {
                synchronized(session.lock) {
                    if (!session.disposed) {
                        val sink1 = session.remoteSink
                        if (sink1 !== sink) {
                            if (sink1 != null) {
                                runCatching {
                                    val track = session.remoteVideoTrack
                                    track?.removeSink(sink1)
                                }
                            }
                            session.remoteSink = sink
                            val track = session.remoteVideoTrack
                            if (track != null) {
                                runCatching {
                                    track.addSink(sink)
                                }
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            // Kinds 0-2 (camera-pipe's graph loop, a kotlinx.serialization element marker, Compose's FocusableNode)
            // are in VideoSinkBinderRest.kt, pending: the names they call are found nowhere.
            0, 1, 2 -> throw IllegalArgumentException("VideoSinkBinder kind $caseIndex")
            3 -> return updateVideoSink(p1 as Boolean, p2 as VideoSink)
            else -> {
                // Detaches only when the given sink is still the stored one. A stale sink leaves a
                // newer binding untouched. Unlike attaching, this path does not check disposed.
                val booleanValue = p1 as Boolean
                val sink = p2 as VideoSink
                val receiver = this.receiver as ChatViewModel
                val session = receiver.callSession
                if (booleanValue) {
                    if (session != null) {
                        synchronized(session.lock) {
                            if (session.localSink === sink) {
                                runCatching {
                                    val track = session.localVideoTrack
                                    track?.removeSink(sink)
                                }
                                session.localSink = null
                            }
                        }
                    }
                } else if (session != null) {
                    synchronized(session.lock) {
                        if (session.remoteSink === sink) {
                            runCatching {
                                val track = session.remoteVideoTrack
                                track?.removeSink(sink)
                            }
                            session.remoteSink = null
                        }
                    }
                }
                return Unit
            }
        }
    }
}

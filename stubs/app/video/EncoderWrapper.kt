// Stands in for LiveKit's encoder wrapper under the name the code gives it: the encoder it wraps.
package app.video

import livekit.org.webrtc.VideoEncoder

class EncoderWrapper(@JvmField val inner: VideoEncoder) : VideoEncoder

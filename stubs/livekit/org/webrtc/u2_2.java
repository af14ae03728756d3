// Stand-in for a LiveKit encoder class under its R8 name (the encoder an encoder factory returns as it is, without
// wrapping): the loopback passes frames uncoded.
package livekit.org.webrtc;

public class u2_2 implements VideoEncoder {
}

// Stand-in for the pair LiveKit keeps for a track it unpublishes (not served), under the name the tree gives it: the
// transport the transceiver belongs to and the transceiver whose sender is taken off it.
package app.call

import livekit.org.webrtc.RtpTransceiver

class TransceiverHolder(val owner: RegionFetcher, val transceiver: RtpTransceiver)

// Stands in for LiveKit's protobuf enum ClientInfo.Capability (livekit.LivekitModels, not served) under the name
// app.feature gives it.
package app.feature;

public enum FlushOp {
    CAP_UNUSED, CAP_PACKET_TRAILER, UNRECOGNIZED
}

// Stands in for LiveKit's protobuf enum PacketTrailerFeature (livekit.LivekitModels, not served) under the name
// app.feature gives it.
package app.feature;

public enum ConversationAction {
    PTF_USER_TIMESTAMP, PTF_FRAME_ID, UNRECOGNIZED
}

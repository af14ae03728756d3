// Stands in for LiveKit's protobuf enum ParticipantInfo.KindDetail (livekit.LivekitModels, not served) under the name
// app.feature gives it.
package app.feature;

public enum Category {
    CLOUD_AGENT, FORWARDED, CONNECTOR_WHATSAPP, CONNECTOR_TWILIO, BRIDGE_RTSP, UNRECOGNIZED
}

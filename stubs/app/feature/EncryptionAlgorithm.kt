// Stand-in for LiveKit's protobuf enum livekit.LivekitModels.Encryption.Type (not served), under the name the
// tree gives it.
package app.feature

enum class EncryptionAlgorithm {
    NONE,
    GCM,
    CUSTOM,
}

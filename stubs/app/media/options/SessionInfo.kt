// Stand-in for LiveKit's protobuf message livekit.LivekitModels.TrackInfo (not served), under the name the tree
// gives it: the server's record of a published track, by its [sid].
package app.media.options

class SessionInfo(val sid: String)

/** The parameters a track is joined and published with (runConnect); the callers only pass them on. */
class ConnectParams

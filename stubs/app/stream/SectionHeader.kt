// Stand-in for LiveKit's protobuf message livekit.LivekitModels.DataStream.Header (not served), under the name the
// tree gives it: the header a data stream is opened with (app.call2.Descriptor holds it while chunks go out).
package app.stream

class SectionHeader

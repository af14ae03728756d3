// Stands in for LiveKit's AudioProcessingController holder (not served), under the name app.rtc gives it: the
// external audio-processing factory it wraps.
package app.rtc

import livekit.org.webrtc.ExternalAudioProcessingFactory

class CustomProcessingFactory(val factory: ExternalAudioProcessingFactory)

// Stands in for the Dagger providers of LiveKit's WebRTC pieces (not served), under the names rtc gives them: the
// capturer, encoder and decoder factories, and the clock, that app.media.options.Dependencies bundles (it only
// holds them).
package rtc

interface MediaComponent

interface ClockComponent

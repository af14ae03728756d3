// Stand-in for LiveKit's io.livekit.android.e2ee.BaseKeyProvider (not served), under the name the tree gives
// it: the key provider of a room's end-to-end encryption.
package app.keys

import livekit.org.webrtc.FrameCryptorKeyProvider

class TextStyleSpec(val ratchetWindowSize: Int) {
    val nativeProvider = FrameCryptorKeyProvider()
}

// Stand-in for LiveKit's io.livekit.android.e2ee.E2EEOptions (not served), under the name the tree gives it.
package app.crypto

import app.feature.EncryptionAlgorithm
import app.keys.TextStyleSpec

class E2eeConfig {
    var keyProvider: TextStyleSpec = TextStyleSpec(0)
    var defaultEncryptionAlgorithm: EncryptionAlgorithm = EncryptionAlgorithm.GCM
}

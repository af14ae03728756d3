// Stand-in for livekit.org.webrtc.FrameCryptorKeyProvider (LiveKit's WebRTC fork, not served): holds the shared
// end-to-end key by slot; the loopback passes frames in memory, so nothing is encrypted with it.
package livekit.org.webrtc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameCryptorKeyProvider {
    private final Map<Integer, byte[]> sharedKeys = new ConcurrentHashMap<>();

    public boolean setSharedKey(int index, byte[] key) {
        sharedKeys.put(index, key.clone());
        return true;
    }

    byte[] sharedKey(int index) {
        return sharedKeys.get(index);
    }
}

// Stand-in for livekit.org.webrtc.Logging (LiveKit's WebRTC fork, not served): b(severity, tag, message) logs
// through android.util.Log (severity 0 verbose .. 3 error, 4 none as WebRTC counts it: logged as info).
package livekit.org.webrtc;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void b(int severity, String tag, String message) {
        int priority;
        switch (severity) {
            case 0: priority = Log.VERBOSE; break;
            case 2: priority = Log.WARN; break;
            case 3: priority = Log.ERROR; break;
            default: priority = Log.INFO; break;
        }
        Log.println(priority, tag, message);
    }
}

// Stand-in for livekit.org.webrtc.VideoCodecInfo: a codec's name and its SDP parameters.
package livekit.org.webrtc;

import java.util.Map;

public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }
}

// Stand-in for org.webrtc.AudioSource (stream-webrtc-android).
package org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {
    }
}

// Stand-in for livekit.org.webrtc.audio.AudioDeviceModule (stream-webrtc-android).
package livekit.org.webrtc.audio;

public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);
}

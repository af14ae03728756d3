// Stand-in for org.webrtc.audio.JavaAudioDeviceModule (stream-webrtc-android): plain; no audio hardware here,
// and no hardware echo canceller.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class Builder {
        private SamplesReadyCallback samplesReadyCallback;

        Builder() {
        }

        /**
         * Ignored here, as are the attributes and hardware effect flags below; the library passes
         * them to the platform recorder and player it builds.
         */
        public Builder setAudioSource(int audioSource) {
            return this;
        }

        public Builder setAudioAttributes(AudioAttributes audioAttributes) {
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            this.samplesReadyCallback = samplesReadyCallback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(samplesReadyCallback);
        }
    }

    final SamplesReadyCallback samplesReadyCallback;
    private volatile boolean microphoneMute;
    private volatile boolean speakerMute;
    private java.util.concurrent.ScheduledExecutorService recorder;
    private long sampleIndex;
    private final java.util.Set<Object> recordingFor = new java.util.HashSet<>();

    /**
     * Loopback only (called by each PeerConnection while its connected call records): yields 10 ms of
     * 48 kHz mono 16-bit samples of a 440 Hz tone (silence while the microphone is muted) to the samples
     * callback while any connection of this module records.
     */
    public synchronized void startRecording(Object connection) {
        recordingFor.add(connection);
        if (recorder != null || samplesReadyCallback == null) return;
        recorder = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "audio-record");
            t.setDaemon(true);
            return t;
        });
        recorder.scheduleAtFixedRate(() -> {
            byte[] data = new byte[480 * 2];
            for (int i = 0; i < 480; i++) {
                short value = microphoneMute ? 0 : (short) (Math.sin(2 * Math.PI * 440 * sampleIndex++ / 48000.0) * 8000);
                data[2 * i] = (byte) value;
                data[2 * i + 1] = (byte) (value >> 8);
            }
            samplesReadyCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(2, 1, 48000, data));
        }, 0, 10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Loopback only: [connection] no longer records; the samples stop when no connection records. */
    public synchronized void stopRecording(Object connection) {
        recordingFor.remove(connection);
        if (recorder == null || !recordingFor.isEmpty()) return;
        recorder.shutdownNow();
        recorder = null;
    }

    JavaAudioDeviceModule(SamplesReadyCallback samplesReadyCallback) {
        this.samplesReadyCallback = samplesReadyCallback;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /**
     * Fixed false here; the library asks the platform whether the device has a built-in echo
     * canceller.
     */
    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return false;
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        // Always 0 here; the library creates and returns a native module.
        return 0;
    }

    @Override
    public synchronized void release() {
        recordingFor.clear();
        stopRecording(this);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        // Stored but never read here, while the library mutes its playout with it.
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}

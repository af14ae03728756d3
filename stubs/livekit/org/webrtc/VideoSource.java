// Stand-in for livekit.org.webrtc.VideoSource (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc): its capturer observer passes captured frames
// to every track made from it.
package livekit.org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
    final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final boolean screencast;
    volatile int outputWidth;
    volatile int outputHeight;
    volatile int outputFps;

    private volatile VideoProcessor processor;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (state() == State.ENDED) return;
            VideoProcessor p = processor;
            if (p != null) {
                p.onFrameCaptured(frame);
            } else {
                deliver(frame);
            }
        }
    };

    private void deliver(VideoFrame frame) {
        for (VideoTrack track : tracks) {
            track.deliver(frame);
        }
    }

    /** Puts [processor] between the capturer and the tracks: captured frames go to it, and what it hands its sink to the tracks. */
    public void setVideoProcessor(VideoProcessor newProcessor) {
        VideoProcessor old = processor;
        if (old != null) old.setSink(null);
        processor = newProcessor;
        if (newProcessor != null) newProcessor.setSink(frame -> {
            if (state() != State.ENDED) deliver(frame);
        });
    }

    VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    @Override
    public void dispose() {
        tracks.clear();
        super.dispose();
    }
}

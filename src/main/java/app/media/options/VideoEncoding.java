/*
 * An immutable bitrate and frame-rate cap pair with value equality. It also builds WebRTC
 * RtpParameters.Encoding layers that carry these caps.
 */
package app.media.options;

import livekit.org.webrtc.RtpParameters;

import support.DataClassSupport;

public final class VideoEncoding {
    public final int maxBitrate;
    public final int maxFps;

    public VideoEncoding(int maxBitrate, int maxFps) {
        this.maxBitrate = maxBitrate;
        this.maxFps = maxFps;
    }

    /**
     * Builds a single-temporal-layer encoding from the given string and scale, carrying this
     * object's maxBitrate and maxFps.
     */
    public final RtpParameters.Encoding createEncoding(String str, double scale) {
        RtpParameters.Encoding encoding = new RtpParameters.Encoding(str, Double.valueOf(scale));
        encoding.numTemporalLayers = 1;
        encoding.maxBitrateBps = this.maxBitrate;
        encoding.maxFramerate = this.maxFps;
        // The full-resolution layer gets the higher priority.
        if (scale == 1.0d) {
            encoding.networkPriority = 3;
            encoding.bitratePriority = 4.0d;
        } else {
            encoding.networkPriority = 1;
            encoding.bitratePriority = 1.0d;
        }
        return encoding;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoEncoding)) {
            return false;
        }
        VideoEncoding videoEncoding = (VideoEncoding) obj;
        if (this.maxBitrate != videoEncoding.maxBitrate) {
            return false;
        }
        return this.maxFps == videoEncoding.maxFps;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so maxBitrate 1000 and maxFps 30 hash to
        // 1000*31+30 = 31030.
        return Integer.hashCode(this.maxFps) + Integer.hashCode(this.maxBitrate) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoEncoding(maxBitrate=");
        sb.append(this.maxBitrate);
        sb.append(", maxFps=");
        return DataClassSupport.closeWith(sb, this.maxFps, ')');
    }
}

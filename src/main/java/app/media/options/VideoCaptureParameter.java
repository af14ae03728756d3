/*
 * An immutable capture request: width, height, frame-rate cap and an adaptOutputToDimensions flag.
 * It has value equality over all four fields.
 */
package app.media.options;

import support.DataClassSupport;

public final class VideoCaptureParameter {
    public final boolean adaptOutputToDimensions;
    public final int height;
    public final int maxFps;
    public final int width;

    /**
     * The constructor takes width, height, maxFps, adaptOutputToDimensions, which is not the field
     * declaration order.
     */
    public VideoCaptureParameter(int width, int height, int maxFps, boolean adaptOutputToDimensions) {
        this.width = width;
        this.height = height;
        this.maxFps = maxFps;
        this.adaptOutputToDimensions = adaptOutputToDimensions;
    }

    /**
     * Equal only when all four fields match, so 1280x720 at 30 fps with the flag true differs from
     * the same size and rate with the flag false.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoCaptureParameter)) {
            return false;
        }
        VideoCaptureParameter videoCaptureParameter = (VideoCaptureParameter) obj;
        if (this.width != videoCaptureParameter.width) {
            return false;
        }
        if (this.height != videoCaptureParameter.height) {
            return false;
        }
        if (this.maxFps != videoCaptureParameter.maxFps) {
            return false;
        }
        return this.adaptOutputToDimensions == videoCaptureParameter.adaptOutputToDimensions;
    }

    public final int hashCode() {
        // Folds width, height, maxFps, then adaptOutputToDimensions, each combined with multiplier
        // 31. This uses the same fields as equals, so equal objects hash alike.
        return Boolean.hashCode(this.adaptOutputToDimensions) + DataClassSupport.mixInt(this.maxFps, DataClassSupport.mixInt(this.height, Integer.hashCode(this.width) * 31, 31), 31);
    }

    /**
     * Produces, for example, VideoCaptureParameter(width=640, height=480, maxFps=15,
     * adaptOutputToDimensions=false).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoCaptureParameter(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", maxFps=");
        sb.append(this.maxFps);
        sb.append(", adaptOutputToDimensions=");
        sb.append(this.adaptOutputToDimensions);
        sb.append(")");
        return sb.toString();
    }
}

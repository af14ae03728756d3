/*
 * Immutable value holding the width, height, frame rate and two rate fields of one quality level,
 * with equality and hashing over all five fields.
 */
package app.call4;

public final class QualityPreset {
    public final int audioBps;
    public final int fps;
    public final int height;
    public final int videoBps;
    public final int width;

    public QualityPreset(int width, int height, int fps, int videoBps, int audioBps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.videoBps = videoBps;
        this.audioBps = audioBps;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QualityPreset)) {
            return false;
        }
        QualityPreset qualityPreset = (QualityPreset) obj;
        if (this.width == qualityPreset.width && this.height == qualityPreset.height && this.fps == qualityPreset.fps && this.videoBps == qualityPreset.videoBps && this.audioBps == qualityPreset.audioBps) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in constructor order with multiplier 31; Integer.hashCode returns
        // the value itself, so (320, 180, 10, 150000, 16000) hashes to 305564710.
        return Integer.hashCode(this.audioBps) + (((Integer.hashCode(this.width) * 31 + this.height) * 31 + this.fps) * 31 + this.videoBps) * 31;
    }

    @Override
    public final String toString() {
        // Example output: QualityPreset(w=320, h=180, fps=10, videoBps=150000, audioBps=16000).
        StringBuilder builder = new StringBuilder("QualityPreset(w=");
        builder.append(this.width);
        builder.append(", h=");
        builder.append(this.height);
        builder.append(", fps=");
        builder.append(this.fps);
        builder.append(", videoBps=");
        builder.append(this.videoBps);
        builder.append(", audioBps=");
        builder.append(this.audioBps);
        builder.append(")");
        return builder.toString();
    }
}

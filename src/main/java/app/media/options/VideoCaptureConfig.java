/*
 * Supplies a capture parameter and a video encoding, which implementers pair for one capture
 * setup.
 */
package app.media.options;

public interface VideoCaptureConfig {
    VideoCaptureParameter getCaptureParameter();

    VideoEncoding getEncoding();
}

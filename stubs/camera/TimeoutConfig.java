// Stand-in for CameraX's ImageCaptureException (not served) under the name the copies give it.
package camera;

public class TimeoutConfig extends Exception {
    public final int imageCaptureError;

    public TimeoutConfig(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }
}

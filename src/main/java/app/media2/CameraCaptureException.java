package app.media2;

import java.io.IOException;

public final class CameraCaptureException extends IOException {
    public CameraCaptureException(final Exception ex) {
        String message;
        // A fixed message is used when the cause has none. The cause is always kept.
        if ((message = ex.getMessage()) == null) {
            message = "Kamera fotoğrafı hazırlanamadı";
        }
        super(message, (Throwable)ex);
    }
}

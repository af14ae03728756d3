/*
 * IOException that wraps another exception as its cause, keeping that exception's message or, when
 * it is null, a fixed fallback text.
 */
package app.media2;

import java.io.IOException;

public final class CameraCaptureException extends IOException {
    public CameraCaptureException(final Exception ex) {
        super(ex.getMessage() != null ? ex.getMessage() : "Kamera fotoğrafı hazırlanamadı", (Throwable)ex);
    }
}

/*
 * A MediaException subtype that only passes its message and cause to the parent constructor.
 */
package app.media.options;

import errors.MediaException;

public final class ProcessingException extends MediaException {
    public ProcessingException(String str, Throwable th) {
        super(str, th);
    }
}

/*
 * A MediaException subtype that only passes its message and cause to the parent constructor.
 */
package app.media.options;

import errors.MediaException;

public final class ConfigurationException extends MediaException {
    public ConfigurationException(String str, Throwable th) {
        super(str, th);
    }
}

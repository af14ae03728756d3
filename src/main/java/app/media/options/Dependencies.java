/*
 * An immutable bundle of the capture, encoder and decoder components, the clock, the audio
 * processing factory provider and the log sink, each set once in the constructor.
 */
package app.media.options;

import logging.LogSink;

import app.audio.AudioProcessingFactoryProvider;
import rtc.ClockComponent;
import rtc.MediaComponent;

public final class Dependencies {
    public final MediaComponent capture;
    public final ClockComponent clock;
    public final MediaComponent decoder;
    public final MediaComponent encoder;
    public final AudioProcessingFactoryProvider factory;
    public final LogSink logger;

    /**
     * The parameter order puts encoder third and decoder fourth, which differs from the field
     * declaration order, so callers must follow the parameter list.
     */
    public Dependencies(MediaComponent capture, ClockComponent clock, MediaComponent encoder, MediaComponent decoder, AudioProcessingFactoryProvider audioProcessingFactoryProvider, LogSink logger) {
        this.capture = capture;
        this.clock = clock;
        this.encoder = encoder;
        this.decoder = decoder;
        this.factory = audioProcessingFactoryProvider;
        this.logger = logger;
    }
}

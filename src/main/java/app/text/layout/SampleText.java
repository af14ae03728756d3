/*
 * Sample strings for text measurement: one line of ten H characters, and that line twice joined by
 * a newline, which gives a two-line sample.
 */
package app.text.layout;

import kotlin.text.StringsKt;

public abstract class SampleText {

    public static final String SAMPLE_LINE;
    public static final String DOUBLE_LINE_SAMPLE;

    static {
        String line = StringsKt.repeat("H", 10);
        SAMPLE_LINE = line;
        DOUBLE_LINE_SAMPLE = line + "\n" + line;
    }
}

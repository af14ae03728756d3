package app.text.layout;

import strings.StringMatchUtils;

public abstract class SampleText {

    public static final String SAMPLE_LINE;
    public static final String DOUBLE_LINE_SAMPLE;

    static {
        // The line is built from H; the double sample joins two copies with a newline.
        String line = StringMatchUtils.repeat(10, "H");
        SAMPLE_LINE = line;
        DOUBLE_LINE_SAMPLE = line + "\n" + line;
    }
}

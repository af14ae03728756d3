package app.font;

import android.graphics.Typeface;

import u2.m2_2;

/**
 * The only constructor sets loaded to true, so every instance qualifies for caching.
 */
public final class FontLoadResult implements m2_2 {
    public final Object typeface;
    public final boolean loaded;

    public FontLoadResult(Typeface typeface2) {
        this.typeface = typeface2;
        this.loaded = true;
    }

    public final Object getValue() {
        return this.typeface;
    }
}

/*
 * Compose State holding a typeface; its only constructor sets loaded to true, which FontResolver
 * checks before reusing a cached result.
 */
package app.font;

import android.graphics.Typeface;

import androidx.compose.runtime.State;

public final class FontLoadResult implements State {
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

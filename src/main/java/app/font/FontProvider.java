/*
 * Creates typefaces for a weight and style, either default or for a named family.
 */
package app.font;

import android.graphics.Typeface;

public interface FontProvider {
    Typeface createDefaultTypeface(FontWeight fontWeight, int i);

    Typeface createNamedTypeface(NamedFontFamily namedFontFamily, FontWeight fontWeight, int i);
}

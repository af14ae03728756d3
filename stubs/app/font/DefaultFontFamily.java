// Stand-in for Compose ui-text's DefaultFontFamily (internal there), under the tree's app.font.FontFamily: the
// family that FontResolver treats like no family at all.
package app.font;

public final class DefaultFontFamily extends FontFamily {
    public final String toString() {
        return "FontFamily.Default";
    }
}

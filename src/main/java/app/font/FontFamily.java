/*
 * Base of the font family kinds, with one default and two named shared instances.
 */
package app.font;

public abstract class FontFamily {
    public static final DefaultFontFamily DEFAULT_FAMILY = new DefaultFontFamily();
    public static final NamedFontFamily MONOSPACE = new NamedFontFamily("monospace", "FontFamily.Monospace");
    public static final NamedFontFamily SANS_SERIF = new NamedFontFamily("sans-serif", "FontFamily.SansSerif");
}

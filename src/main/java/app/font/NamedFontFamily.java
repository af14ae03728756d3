/*
 * Font family chosen by a platform name such as monospace; toString returns displayName, not name.
 */
package app.font;

public final class NamedFontFamily extends FontFamily {
    public final String name;
    public final String displayName;

    public NamedFontFamily(String str, String str2) {
        this.name = str;
        this.displayName = str2;
    }

    public final String toString() {
        return this.displayName;
    }
}

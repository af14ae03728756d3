/*
 * Immutable tab description made of a label, an icon int and a badge int, compared, hashed and
 * printed by value.
 */
package app.media2;

public final class TabSpec {
    public final String label;
    public final int icon;
    public final int badge;

    public TabSpec(final String label, final int icon, final int badge) {
        this.label = label;
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof TabSpec) {
                final TabSpec other = (TabSpec) o;
                // A null label makes equals and hashCode throw NullPointerException, since both
                // call methods on it directly.
                if (this.label.equals(other.label) && this.icon == other.icon && this.badge == other.badge) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * For example, label "a" (hash 97), icon 2 and badge 3 give (2 + 97*31)*31 + 3 = 93282.
     */
    @Override
    public final int hashCode() {
        // The hash is seeded with label's hash times 31, folds in icon, and adds
        // badge's hash last.
        return Integer.hashCode(this.badge) + (Integer.hashCode(this.icon) + this.label.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("TabSpec(label=");
        sb.append(this.label);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", badge=");
        sb.append(this.badge);
        sb.append(")");
        return sb.toString();
    }
}

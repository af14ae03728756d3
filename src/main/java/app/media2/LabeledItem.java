/*
 * Abstract base whose subclasses each supply a text label through label().
 */
package app.media2;

public abstract class LabeledItem {
    public abstract String label();
}

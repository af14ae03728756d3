/*
 * Function2 that redraws TileUi.emptyState on each invoke with two captured ints and two strings,
 * using the first argument as composer and ignoring the second.
 */
package app.media2;

public final class TextFieldDialogLambda implements kotlin.jvm.functions.Function2 {
    public final int firstValue;
    public final String title;
    public final String subtitle;
    public final int secondValue;

    public TextFieldDialogLambda(int firstValue, String title, String subtitle, int secondValue, int i) {
        this.firstValue = firstValue;
        this.title = title;
        this.subtitle = subtitle;
        this.secondValue = secondValue;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        // The value given to w is the constant 3505, whatever the captured state.
        TileUi.emptyState(this.firstValue, this.title, this.subtitle, this.secondValue, composer, u2.x_2.w(3505));
        return kotlin.Unit.INSTANCE;
    }
}

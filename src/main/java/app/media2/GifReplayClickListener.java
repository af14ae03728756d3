/*
 * A click handler that stops and restarts an animated drawable, then counts the click in a Compose
 * state.
 */
package app.media2;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import androidx.compose.runtime.MutableState;

public final class GifReplayClickListener implements View.OnClickListener {
    public final boolean animated;
    public final Drawable drawable;
    public final MutableState count;

    public GifReplayClickListener(boolean animated, Drawable drawable, MutableState count) {
        this.animated = animated;
        this.drawable = drawable;
        this.count = count;
    }

    @Override
    public final void onClick(View view) {
        // The casts assume animated is true only for an AnimatedImageDrawable; any other drawable
        // throws ClassCastException here.
        if (animated) {
            Drawable drawable = this.drawable;
            ((AnimatedImageDrawable) drawable).stop();
            ((AnimatedImageDrawable) drawable).start();
        }
        MutableState count = this.count;
        // count must hold a Number, which is read and written back one higher.
        count.setValue(((Number) count.getValue()).intValue() + 1);
    }
}

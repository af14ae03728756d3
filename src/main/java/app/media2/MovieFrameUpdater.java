/*
 * Maps a clock time to a position inside a Movie and stores it in an int state, looping over the
 * movie's duration.
 */
package app.media2;

import android.graphics.Movie;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class MovieFrameUpdater implements Function1 {
    public final int startOffset;
    public final long startTime;
    public final Movie movie;
    public final androidx.compose.runtime.MutableIntState progress;

    public MovieFrameUpdater(int startOffset, long startTime, Movie movie, androidx.compose.runtime.MutableIntState progress) {
        this.startOffset = startOffset;
        this.startTime = startTime;
        this.movie = movie;
        this.progress = progress;
    }

    @Override
    public final Object invoke(Object value) {
        long time = (Long) value;
        long elapsed = startOffset + time - startTime;
        int duration = movie.duration();
        // Durations under 100 are treated as 100, which avoids a zero modulus. For example, offset
        // 0, start 1000, time 1350 and duration 300 give 350 % 300 = 50.
        int frame = (int) (elapsed % (duration < 100 ? 100 : duration));
        progress.setIntValue(frame);
        return Unit.INSTANCE;
    }
}

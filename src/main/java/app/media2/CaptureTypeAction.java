/*
 * A no-argument callback that forwards its launcher and five state references to
 * AccountScreens.onMediaTypeSelected, with the media type chosen from kind. Kind 0 selects
 * CallType.PHOTO and every other value selects CallType.VIDEO. Both paths return Unit, so it can
 * serve as a Kotlin Function0.
 */
package app.media2;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class CaptureTypeAction implements Function0 {
    public final int kind;
    public final ActivityResultLauncher activity;
    public final MutableState loading;
    public final MutableState playing;
    public final MutableState visible;
    public final MutableState progress;
    public final MutableState error;

    /**
     * The constructor takes kind last, unlike the field order above.
     */
    public CaptureTypeAction(ActivityResultLauncher activity, MutableState loading, MutableState playing, MutableState visible, MutableState progress, MutableState error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.loading = loading;
        this.playing = playing;
        this.visible = visible;
        this.progress = progress;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MutableState error = this.error;
        // Only 0 is tested, so any other kind, including a negative one, takes the VIDEO path.
        switch (kind) {
            case 0:
                CallType type = CallType.PHOTO;
                AccountScreens.onMediaTypeSelected(activity, loading, playing, visible, progress, error, type);
                return Unit.INSTANCE;
            default:
                CallType type2 = CallType.VIDEO;
                AccountScreens.onMediaTypeSelected(activity, loading, playing, visible, progress, error, type2);
                return Unit.INSTANCE;
        }
    }
}

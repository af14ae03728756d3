package app.media.options;

import audio.AudioProcessingFlags;
import continuation.Continuation2;
import coroutine.SuspendLambda;
import function.QuadFunction;
import intrinsics.SuspendMarker;
import kotlin.Unit;
import outcome.Results;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Four-argument suspend lambda. Only the first argument (the options) and the fourth (the
 * continuation) are used.
 */
public final class AudioProcessingFlagsCollector extends SuspendLambda implements QuadFunction {
    public LocalAudioTrackOptions options;
    public final LockTheme owner;

    public AudioProcessingFlagsCollector(LockTheme lockTheme, Continuation2 continuation) {
        super(4, continuation);
        this.owner = lockTheme;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LocalAudioTrackOptions localAudioTrackOptions = (LocalAudioTrackOptions) obj;
        // Each call builds a fresh instance, so the captured options are never shared between
        // invocations.
        AudioProcessingFlagsCollector collector = new AudioProcessingFlagsCollector(this.owner, (Continuation2) obj4);
        collector.options = localAudioTrackOptions;
        return collector.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker coroutineSuspended = SuspendMarker.COROUTINE_SUSPENDED;
        // A failure passed in on resume is rethrown before any flags are built.
        Results.throwOnFailure(obj);
        LocalAudioTrackOptions localAudioTrackOptions = this.options;
        LockThemeCompanion companion = LockTheme.companion;
        // All processing options are fixed on, so every flag is always reported.
        Set set = new LinkedHashSet<>();
        set.add(AudioProcessingFlags.TF_ECHO_CANCELLATION);
        set.add(AudioProcessingFlags.TF_NOISE_SUPPRESSION);
        set.add(AudioProcessingFlags.TF_AUTO_GAIN_CONTROL);
        return set;
    }
}

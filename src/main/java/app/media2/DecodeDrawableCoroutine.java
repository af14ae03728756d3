package app.media2;

import android.graphics.ImageDecoder;
import android.graphics.Movie;

import java.nio.ByteBuffer;

import app.async.Resumable;
import app.async.frames.SuspendBlock;
import app.async.markers.SuspendMarker;
import app.core.FailureValue;
import app.core.VoidResult;
import app.functions.Callback2;
import app.results.ResultHelpers;
import kotlinx.coroutines.CoroutineScope;

/**
 * Decodes $bytes in a coroutine. Mode 0 decodes them as a Movie, and any other mode as an
 * ImageDecoder drawable.
 */
public final class DecodeDrawableCoroutine extends SuspendBlock implements Callback2 {
    public final byte[] $bytes;
    public Object L$0;
    public final int $this_enableEdgeToEdge;

    public DecodeDrawableCoroutine(byte[] bArr, Resumable continuation, int i) {
        super(2, continuation);
        this.$this_enableEdgeToEdge = i;
        this.$bytes = bArr;
    }

    @Override // app.async.frames.SuspendBlock
    public final Resumable create(Object value, Resumable completion) {
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                DecodeDrawableCoroutine coroutine = new DecodeDrawableCoroutine(this.$bytes, completion, 0);
                coroutine.L$0 = value;
                return coroutine;
            default:
                DecodeDrawableCoroutine coroutine2 = new DecodeDrawableCoroutine(this.$bytes, completion, 1);
                coroutine2.L$0 = value;
                return coroutine2;
        }
    }

    @Override // app.functions.Callback2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                return ((DecodeDrawableCoroutine) create((CoroutineScope) obj, (Resumable) obj2)).invokeSuspend(VoidResult.INSTANCE);
            default:
                return ((DecodeDrawableCoroutine) create((CoroutineScope) obj, (Resumable) obj2)).invokeSuspend(VoidResult.INSTANCE);
        }
    }

    @Override // app.async.frames.SuspendBlock
    public final Object invokeSuspend(Object obj) {
        byte[] bytes = this.$bytes;
        switch (this.$this_enableEdgeToEdge) {
            case 0: {
                CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
                SuspendMarker marker = SuspendMarker.COROUTINE_SUSPENDED;
                // Rethrows if the resumed value is a failure, before any decoding starts.
                ResultHelpers.throwIfFailure(obj);
                Object decoded;
                try {
                    // Any throwable from decoding, including one caused by empty or corrupt bytes,
                    // is turned into a failure value. Callers therefore get null instead of an
                    // exception.
                    decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
                } catch (Throwable th) {
                    decoded = ResultHelpers.failureOf(th);
                }
                // A failed decode yields null
                return !(decoded instanceof FailureValue) ? decoded : null;
            }
            default: {
                CoroutineScope coroutineScope2 = (CoroutineScope) this.L$0;
                SuspendMarker marker2 = SuspendMarker.COROUTINE_SUSPENDED;
                ResultHelpers.throwIfFailure(obj);
                Object decoded2;
                try {
                    // ByteBuffer.wrap shares $bytes without copying, so the array must not change
                    // while the decode runs. A new HeaderDecodedListener is created for each
                    // decode.
                    decoded2 = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), new HeaderDecodedListener());
                } catch (Throwable th) {
                    decoded2 = ResultHelpers.failureOf(th);
                }
                return !(decoded2 instanceof FailureValue) ? decoded2 : null;
            }
        }
    }
}

/*
 * Decodes a captured byte array inside a coroutine, either as an animated Movie in mode 0 or as a
 * Drawable through ImageDecoder in any other mode. The mode int is fixed at construction and
 * carried into each fresh instance that create builds, and create also stores the coroutine scope
 * in L$0. invoke chains create and invokeSuspend, and the block returns the decoded object, or
 * null when decoding throws. The block never suspends, so its result comes back directly.
 */
package app.media2;

import android.graphics.ImageDecoder;
import android.graphics.Movie;

import java.nio.ByteBuffer;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DecodeDrawableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] $bytes;
    /**
     * Receives the scope passed to create before invokeSuspend runs.
     */
    public Object L$0;
    /**
     * Selects the decoder: 0 picks Movie, and any other value picks ImageDecoder.
     */
    public final int $this_enableEdgeToEdge;

    public DecodeDrawableCoroutine(byte[] bArr, Continuation continuation, int i) {
        super(2, continuation);
        this.$this_enableEdgeToEdge = i;
        this.$bytes = bArr;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object value, Continuation completion) {
        // Mode 0 stays 0, and every other mode becomes 1, which still takes the ImageDecoder
        // branch.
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

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                return ((DecodeDrawableCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DecodeDrawableCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        byte[] bytes = this.$bytes;
        switch (this.$this_enableEdgeToEdge) {
            case 0: {
                CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
                CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                // If the resumed value is a failure, it is rethrown before any decoding starts.
                ResultKt.throwOnFailure(obj);
                Object decoded;
                try {
                    // Decodes the whole array from offset 0. Any throwable is caught and turned
                    // into a failure marker, which the return maps to null, and a null from the
                    // decoder also passes through as null.
                    decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
                } catch (Throwable th) {
                    decoded = ResultKt.createFailure(th);
                }
                // A failed decode yields null
                return !(decoded instanceof Result.Failure) ? decoded : null;
            }
            default: {
                CoroutineScope coroutineScope2 = (CoroutineScope) this.L$0;
                CoroutineSingletons marker2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                Object decoded2;
                try {
                    // ByteBuffer.wrap shares the array without copying it, so the array must not
                    // change while decoding runs; ImageDecoder invokes HeaderDecodedListener once
                    // it has read the header.
                    decoded2 = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), new HeaderDecodedListener());
                } catch (Throwable th) {
                    decoded2 = ResultKt.createFailure(th);
                }
                // Uses the same mapping as mode 0: a caught throwable becomes null.
                return !(decoded2 instanceof Result.Failure) ? decoded2 : null;
            }
        }
    }
}

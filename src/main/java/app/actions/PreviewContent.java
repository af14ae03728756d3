/*
 * Composable content for two preview buttons, chosen by which constructor was used: kind 0 takes a
 * CameraMode and a Context, and kind 1 takes a Bitmap and a SelectedPhoto. The content, source and
 * onClick fields are typed Object and cast back in invoke according to kind. Each branch builds a
 * click callback, reuses the stored one unless an input reports a change, and passes it to
 * r2.b3_2.h.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultLauncher;
import app.media2.CameraMode;
import app.media2.ChatViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class PreviewContent implements Function2 {
    public final int kind;
    public final boolean enabled;
    /**
     * Holds a CameraMode for kind 0 and a Bitmap for kind 1. Because only the two constructors set
     * kind, the default branch always handles kind 1.
     */
    public final Object content;
    public final MutableState firstField;
    public final MutableState secondField;
    public final MutableState thirdField;
    public final MutableState fourthField;
    public final ChatViewModel viewModel;
    public final Object source;
    public final MutableState flagState;
    /**
     * Holds an ActivityResultLauncher for kind 0 and a MutableState for kind 1. In kind 1 it is
     * passed to ActionTask but left out of the change check.
     */
    public final Object onClick;

    /**
     * Argument order here differs from the kind 1 constructor even for the shared states, so match
     * call sites to the constructor being used.
     */
    public PreviewContent(boolean enabled, MutableState firstField, ChatViewModel viewModel, CameraMode content, Context source, MutableState secondField, MutableState thirdField, MutableState fourthField, MutableState flagState, ActivityResultLauncher onClick) {
        this.kind = 0;
        this.enabled = enabled;
        this.firstField = firstField;
        this.viewModel = viewModel;
        this.content = content;
        this.source = source;
        this.secondField = secondField;
        this.thirdField = thirdField;
        this.fourthField = fourthField;
        this.flagState = flagState;
        this.onClick = onClick;
    }

    public PreviewContent(boolean enabled, Bitmap content, MutableState firstField, MutableState secondField, MutableState thirdField, MutableState fourthField, ChatViewModel viewModel, SelectedPhoto source, MutableState flagState, MutableState onClick) {
        this.kind = 1;
        this.enabled = enabled;
        this.content = content;
        this.firstField = firstField;
        this.secondField = secondField;
        this.thirdField = thirdField;
        this.fourthField = fourthField;
        this.viewModel = viewModel;
        this.source = source;
        this.flagState = flagState;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object o2) {
        switch (kind) {
            case 0: {
                CameraMode content = (CameraMode) this.content;
                Context source = (Context) this.source;
                ActivityResultLauncher onClick = (ActivityResultLauncher) this.onClick;
                q_2 composer = (q_2) obj;
                int i = (Integer) o2;
                if (composer.S(i & 1, (i & 3) != 2)) {
                    // The button is built only when enabled is false. When enabled is true, the
                    // branch calls composer.b0 and then composer.p(false) with nothing in between.
                    if (!enabled) {
                        composer.b0(-3250170);
                        boolean changed = composer.f(firstField);
                        ChatViewModel viewModel = this.viewModel;
                        // The mode enters the check as its ordinal, with -1 for null. A null mode
                        // and the first constant (ordinal 0) therefore compare as different.
                        boolean anyChanged = changed | composer.h(viewModel) | composer.d(content == null ? -1 : content.ordinal()) | composer.h(source) | composer.f(secondField) | composer.f(thirdField) | composer.f(fourthField) | composer.f(flagState) | composer.h(onClick);
                        Object callback = composer.P();
                        if (anyChanged || callback == u2.l_2.a) {
                            callback = new ResetAndSendAction(viewModel, content, firstField, source, onClick, secondField, thirdField, fourthField, flagState);
                            composer.l0(callback);
                        }
                        // The third argument is false here, while kind 1 passes its computed
                        // enabled state in the same position.
                        r2.b3_2.h((Function0) callback, null, false, null, null, null, ComposableLambdas.composable033, composer, 805306368, 510);
                        composer.p(false);
                    } else {
                        composer.b0(-2932079);
                        composer.p(false);
                    }
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                Bitmap content = (Bitmap) this.content;
                SelectedPhoto source = (SelectedPhoto) this.source;
                MutableState onClick = (MutableState) this.onClick;
                q_2 composer = (q_2) obj;
                int i = (Integer) o2;
                if (composer.S(i & 1, (i & 3) != 2)) {
                    // The button is disabled when enabled is false or no Bitmap was given. The
                    // callback below is still looked up or built either way.
                    boolean buttonEnabled = this.enabled && content != null;
                    boolean changed = composer.f(firstField);
                    changed = changed | composer.f(secondField) | composer.f(thirdField);
                    // The Bitmap and the onClick state are not part of this check, so changing
                    // only those leaves the stored ActionTask in place.
                    changed = changed | composer.f(fourthField) | composer.h(viewModel) | composer.h(source) | composer.f(flagState);
                    Object callback = composer.P();
                    if (changed || callback == u2.l_2.a) {
                        callback = new ActionTask(viewModel, source, firstField, secondField, thirdField, fourthField, onClick, flagState);
                        composer.l0(callback);
                    }
                    // A new ActionButtonContent for firstField is created on every pass and passed
                    // to c3.o_2.d with a fixed int before it reaches the button.
                    r2.b3_2.h((Function0) callback, null, buttonEnabled, null, null, null, c3.o_2.d(982030891, new ActionButtonContent(0, firstField), composer), composer, 805306368, 506);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}

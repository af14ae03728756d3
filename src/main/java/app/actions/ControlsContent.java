/*
 * Composable slot content that draws one of six small UI pieces, picked by kind, and lets the
 * enabled flag switch each between two forms. Kinds 0 and 4 draw text through u4_2.b, and kinds 2
 * and 3 draw an icon through PickerUiKt.IconLabel. Kind 1 and every other kind forward enabled to
 * MediaComposables.showAndroidUpdateScreen or to TileUi.offlineBanner.
 */
package app.actions;

import app.media2.MediaComposables;
import app.media2.PickerUiKt;
import app.media2.TileUi;
import app.welvitro.android.R;
import kotlin.jvm.functions.Function2;
import r2.u4_2;
import u2.q_2;
import kotlin.Unit;

public final class ControlsContent implements Function2 {
    public final int kind;
    public final boolean enabled;

    /**
     * The int middle parameter is never stored. Both constructors keep only kind and the boolean,
     * and differ only in argument order.
     */
    public ControlsContent(boolean hasVideo, int unused, int kind) {
        this.kind = kind;
        this.enabled = hasVideo;
    }

    public ControlsContent(int kind, boolean hasVideo) {
        this.kind = kind;
        this.enabled = hasVideo;
    }

    @Override
    public final Object invoke(Object object, Object flagsArg) {
        switch (kind) {
            case 0: {
                q_2 composer = (q_2)object;
                int n = (Integer)flagsArg;
                // Kinds 0, 2, 3 and 4 read flagsArg and call composer.V when the check returns
                // false. Kind 1 and the default branch never cast flagsArg.
                if (composer.S(n & 1, (n & 3) != 2)) {
                    u4_2.b(enabled ? "\u00d6nceki medya \u015fu anda g\u00f6nderiliyor. Sonu\u00e7 netle\u015fti\u011finde yeni bir \u00e7ekim ba\u015flatabilirsin." : "\u00d6nceki medya hen\u00fcz g\u00f6nderilmedi. Yeniden deneyebilir veya onu silip yeni bir \u00e7ekim ba\u015flatabilirsin.", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                q_2 composer = (q_2)object;
                // Instead of the incoming flags, this branch passes a value computed from the
                // constant 1, and the default branch does the same with 55.
                int n2 = u2.x_2.w(1);
                MediaComposables.showAndroidUpdateScreen(enabled, composer, n2);
                return Unit.INSTANCE;
            }
            case 2: {
                q_2 composer = (q_2)object;
                int n = (Integer)flagsArg;
                if (composer.S(n & 1, (n & 3) != 2)) {
                    // enabled switches both the label text and the colour argument.
                    PickerUiKt.IconLabel(R.drawable.ic_vec_speaker, null, 25, enabled ? "Hoparl\u00f6r\u00fc kapat" : "Hoparl\u00f6r\u00fc a\u00e7", enabled ? n3.g0_2.d(4279509534L) : n3.q_2.d, composer, 384, 2);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                q_2 composer = (q_2)object;
                int n = (Integer)flagsArg;
                if (composer.S(n & 1, (n & 3) != 2)) {
                    // Kind 3 passes no label. When enabled is false, the colour is derived from
                    // n3.q_2.d with 0.35f.
                    PickerUiKt.IconLabel(R.drawable.ic_vec_camera_flip, null, 24, null, enabled ? n3.q_2.d : n3.q_2.b(0.35f, n3.q_2.d), composer, 384, 10);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                q_2 composer = (q_2)object;
                int n = (Integer)flagsArg;
                if (composer.S(n & 1, (n & 3) != 2)) {
                    // enabled selects which of two field labels is drawn.
                    u4_2.b(enabled ? "Mevcut PIN" : "Yeni PIN (en az 6 karakter)", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                q_2 composer = (q_2)object;
                int n2 = u2.x_2.w(55);
                TileUi.offlineBanner(enabled, composer, n2);
                return Unit.INSTANCE;
            }
        }
    }
}

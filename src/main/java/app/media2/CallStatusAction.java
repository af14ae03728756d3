/*
 * Compose restart callback: when the recompose scope reruns, it calls TileUi.tileIcon again with
 * the captured title, kind, subtitle and view model, passing the new Composer and the stored
 * flags.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallStatusAction implements Function2 {
    public final String title;
    public final int kind;
    public final String subtitle;
    public final ChatViewModel owner;
    public final int flagsA;
    public final int flagsB;

    public CallStatusAction(String title, int kind, String subtitle, ChatViewModel owner, int flagsA, int flagsB) {
        this.title = title;
        this.kind = kind;
        this.subtitle = subtitle;
        this.owner = owner;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Sets the lowest bit, which Compose reads as a forced recomposition, before
        // updateChangedFlags adjusts the rest.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        String title = this.title;
        int kind = this.kind;
        String subtitle = this.subtitle;
        TileUi.tileIcon(title, kind, subtitle, this.owner, composer, updateChangedFlags, this.flagsB);
        return Unit.INSTANCE;
    }
}

/*
 * Click action that opens a system picker through the given launcher, then sets the shared state
 * to false.
 */
package app.media2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilePickAction implements Function0 {
    // 0 picks an image, otherwise a text or JSON document
    public final int kind;
    public final ActivityResultLauncher launcher;
    public final MutableState onPicked;

    public FilePickAction(ActivityResultLauncher launcher, MutableState onPicked, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.onPicked = onPicked;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A single MIME pattern here, but a type array in the other branch, so the two
                // kinds expect launchers with different input types.
                this.launcher.launch("image/*", null);
                // Runs right after launch returns, before any picked result arrives.
                this.onPicked.setValue(false);
                return Unit.INSTANCE;
            default:
                this.launcher.launch(new String[]{"text/plain", "application/json", "*/*"}, null);
                this.onPicked.setValue(false);
                return Unit.INSTANCE;
        }
    }
}

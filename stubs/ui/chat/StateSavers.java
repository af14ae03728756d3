// Stands in for Compose ui-text's Savers (internal to that library, so Kotlin can't name them; Java can): the span
// style saver and save(value, saver, scope), as the copied text savers in ContentFactory use them.
package ui.chat;

import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.SpanStyle;

public final class StateSavers {
    private StateSavers() {}

    public static final Saver<SpanStyle, Object> spanSaver = SaversKt.getSpanStyleSaver();

    /** Saves a value through its saver, or null for a null value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object save(Object value, Saver saver, SaverScope scope) {
        return SaversKt.save(value, saver, scope);
    }
}

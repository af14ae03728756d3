// Stands in for androidx.compose.foundation.layout.ColumnScopeInstance under its R8 name; a is the instance.
package d2;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;

public final class z_2 {
    private z_2() {}

    public static final ColumnScope a = ColumnScopeInstance.INSTANCE;
}

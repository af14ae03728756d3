// Stand-in for androidx.core.content.res.ResourcesCompat.FontCallback under its R8 name (the real class).
package m5;

import androidx.core.content.res.ResourcesCompat;

public abstract class j_2 extends ResourcesCompat.FontCallback {
}

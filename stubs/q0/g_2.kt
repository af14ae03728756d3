// Stands in for CameraX's ContextUtil under its R8 name q0.g_2: a = getApplicationContext.
package q0

import android.content.Context

object g_2 {
    @JvmStatic fun a(context: Context): Context = context.applicationContext ?: context
}

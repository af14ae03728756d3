// Stands in for androidx.tracing's Trace under the R8 name app.cache gives it: e = beginSection.
package app.cache

import android.os.Trace

object i_2 {
    @JvmStatic fun e(sectionName: String) = Trace.beginSection(sectionName)
}

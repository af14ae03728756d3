// Stand-in for androidx.core's TraceCompat (served) under the name trace gives it: begin = beginSection.
package trace

import androidx.core.os.TraceCompat

object TraceSections {
    fun begin(name: String) = TraceCompat.beginSection(name)
}

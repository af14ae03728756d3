// Stand-in for Firebase datatransport's TransportScheduleCallback (not served) under the name callbacks gives it.
package callbacks

fun interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}

// Stand-in for an R8-merged datatransport function on a timestamp (not served) under the name scheduling gives it:
// what to do with the time given.
package scheduling

fun interface TimestampHandler {
    fun handle(timestamp: Long?): Any?
}

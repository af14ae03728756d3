// Stand-in for a pair of executors a library session owns (an internal) under the name session gives it: both are
// shut down with it (SuspendTask kind 8).
package session

import java.util.concurrent.ExecutorService

class SessionPair(val primary: ExecutorService?, val secondary: ExecutorService?)

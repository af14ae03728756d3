// Stands in for LiveKit's logging sink (not served), under the name logging gives it (the copies only hold it).
package logging

interface LogSink

// Stands in for LiveKit's SignalClient (not served), under the name room gives it: the room's signalling
// connection, of which the copies only keep a reference.
package room

interface SessionClient

// Stand-in for LiveKit's events.Event (not served), under the name the tree gives it: the base of what a room reports
// (app.call.RoomEvent).
package events

abstract class EngineEvent

// Stands in for an event type of an unserved library (its real name is not known) under the name events gives it:
// the copies only take one and ignore it.
package events

interface Event

// Stand-in for datatransport's Uploader as its metrics reset reads it (not served) under the name uploads gives it:
// the event store.
package uploads

class StoreHolder(@JvmField val store: Any?)

// Stand-in for a library internal (unknown) under the name pool gives it: the entries a store keeps by key.
package pool

class EntryMap : LinkedHashMap<Any?, Any?>()

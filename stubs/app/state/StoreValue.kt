// Stands in for the value type of the key-value store that app.chat3.EmptyStore implements (library unknown).
package app.state

class StoreValue(val value: Any?)

// Stands in for Compose runtime's MultiValueMap under its R8 name w2.a_2: the boxed form of that value class,
// which Java can't construct. It holds the same map (key -> one value, or a MutableObjectList of values).
package w2

import androidx.collection.MutableScatterMap

class a_2(val map: MutableScatterMap<Any, Any>)

// Stand-in for androidx.core's Consumer (a value handed on) under the name functional gives it.
package functional

interface EventCallback {
    fun accept(value: Any?)
}

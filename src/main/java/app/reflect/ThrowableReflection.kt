/*
 * Looks up Throwable's public getSuppressed method and its addSuppressed method that takes a
 * single Throwable, once, when the object initialises; each field is null if no matching method is
 * found.
 */
package app.reflect

import java.lang.reflect.Method

object ThrowableReflection {

    @JvmField
    val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }

    @JvmField
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" &&
                it.parameterTypes.let { types ->
                    types.size == 1 && types[0] == Throwable::class.java
                }
        }
}

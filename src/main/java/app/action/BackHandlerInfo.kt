/*
 * Value pairing an owner with a long key; equality compares both fields.
 */
package app.action

data class BackHandlerInfo(
    val owner: Any,
    val compositeKey: Long,
) : v9.c_2()

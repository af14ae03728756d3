/*
 * Names a recipient by user id and device id, along with a pub string.
 */
package app.crypto

internal data class SealTarget(val userId: String, val deviceId: String, val pub: String)

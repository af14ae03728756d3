/*
 * Identifies one device by its id; toString prints only that id.
 */
package app.chat2

data class Device(val deviceId: String) {
    override fun toString(): String = "Device(id=$deviceId)"
}

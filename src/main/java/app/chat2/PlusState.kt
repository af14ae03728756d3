/*
 * Holds a subscription's active flag, end value, file byte allowance and store availability.
 */
package app.chat2

data class PlusState(
    val active: Boolean,
    val until: String,
    val fileBytes: Long,
    val storeAvailable: Boolean,
    val accountTag: String
)

/*
 * Pairs a JSON state object with a nullable JSON object of updatedPrekeys.
 */
package app.crypto

import org.json.JSONObject

data class BobInit(
    val state: JSONObject,
    val updatedPrekeys: JSONObject?,
)

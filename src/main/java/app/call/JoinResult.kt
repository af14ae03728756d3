/*
 * Wraps a join response as a signaling result whose equality, hash and string form depend only on
 * that response.
 */
package app.call

import app.feature.JoinResponse

class JoinResult(@JvmField val response: JoinResponse) : SignalingResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JoinResult) return false
        if (response != other.response) return false
        return true
    }

    override fun hashCode(): Int = response.hashCode()

    override fun toString(): String {
        return "Join(response=$response)"
    }
}

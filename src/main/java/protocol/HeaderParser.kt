package protocol

import app.crypto.MessageHeader
import org.json.JSONObject

/** Reads the ratchet header JSON that RatchetManager.encryptMessage writes. */
object HeaderParser {
    /** dh, n and pn are required; v, spk_id, opk_id, pq_id and pq_ct only when present. */
    fun parse(header: String): MessageHeader {
        val json = JSONObject(header)
        fun optInt(name: String): Int? = if (json.has(name) && !json.isNull(name)) json.getInt(name) else null
        return MessageHeader(
            dh = json.getString("dh"),
            messageNumber = json.getInt("n"),
            previousChainLength = json.getInt("pn"),
            spkId = optInt("spk_id"),
            opkId = optInt("opk_id"),
            pqId = optInt("pq_id"),
            pqCt = if (json.has("pq_ct") && !json.isNull("pq_ct")) json.getString("pq_ct") else null,
            version = optInt("v"),
        )
    }
}

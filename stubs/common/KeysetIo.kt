// Stand-in for Tink's KeysetHandle and SharedPrefKeysetWriter (as shaded into Firebase Auth, not served) under the
// name common gives them: the writer keeps a keyset as hex in shared preferences (the default ones when no file is
// named), and a Handle holds one keyset, written plain or encrypted with a master key.
package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.android.gms.internal.firebase_auth_api.m8_2
import com.google.android.gms.internal.firebase_auth_api.qe
import com.google.android.gms.internal.firebase_auth_api.t7_2
import com.google.android.gms.internal.firebase_auth_api.x7_2

class KeysetIo(context: Context, private val keysetName: String, prefFileName: String?) {
    private val preferences: SharedPreferences = context.applicationContext.let {
        if (prefFileName == null) PreferenceManager.getDefaultSharedPreferences(it) else it.getSharedPreferences(prefFileName, 0)
    }

    fun write(keyset: qe) {
        if (!preferences.edit().putString(keysetName, m8_2.encode(keyset.bytes)).commit()) {
            throw java.io.IOException("Failed to write to SharedPreferences")
        }
    }

    class Handle(private val keyset: qe) {
        fun getKeyset(): qe = keyset

        fun writeEncrypted(writer: KeysetIo, masterKey: x7_2, associatedData: ByteArray) {
            writer.write(qe(masterKey.a(keyset.bytes, associatedData)))
        }
    }

    companion object {
        @JvmStatic
        fun fromManager(manager: t7_2): Handle = Handle(manager.keyset())

        @JvmStatic
        fun fromKeyset(keyset: qe): Handle = Handle(keyset)

        /** Reads an encrypted keyset and opens it with the master key. */
        @JvmStatic
        fun readEncrypted(reader: t7_2, masterKey: x7_2?, associatedData: ByteArray): Handle {
            requireNotNull(masterKey) { "master key cannot be null" }
            return Handle(qe(masterKey.b(reader.read().bytes, associatedData)))
        }
    }
}

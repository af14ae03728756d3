// Stands in for androidx.activity's ActivityResultContracts under the R8-merged name androidx.fragment.app.w0_2:
// one contract class whose kind picks the real contract it hands on to (2 GetContent, 4 OpenDocument,
// 5 RequestMultiplePermissions, 6 RequestPermission).
package androidx.fragment.app

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class w0_2(kind: Int, flag: Boolean) : ActivityResultContract<Any?, Any?>() {
    constructor(kind: Int) : this(kind, false)

    private val contract: ActivityResultContract<Any?, Any?> = when (kind) {
        2 -> ActivityResultContracts.GetContent()
        4 -> ActivityResultContracts.OpenDocument()
        5 -> ActivityResultContracts.RequestMultiplePermissions()
        6 -> ActivityResultContracts.RequestPermission()
        else -> throw IllegalArgumentException("w0_2 kind $kind")
    } as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = contract.createIntent(context, input)

    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        contract.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = contract.parseResult(resultCode, intent)
}

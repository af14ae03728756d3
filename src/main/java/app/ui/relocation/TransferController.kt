package app.ui.relocation

import app.transfer.Job2

/**
 * What TransferTask runs, each in its own coroutine: [observe] follows [Job2] and continues through onContinue,
 * [forward] goes on until onPause. Nothing tells how, so this names only the two calls.
 */
internal interface TransferController {
    suspend fun observe(job: Job2, onContinue: () -> Any?)

    suspend fun forward(onPause: () -> Any?)
}

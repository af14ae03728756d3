package app.chat3

import kotlinx.coroutines.CompletableDeferred

/**
 * 捕捉請求
 * 
 * 封裝捕捉請求的參數和結果 Deferred
 */
data class CaptureRequest(
    val captureConfigs: ArrayList<CaptureStrategy.CaptureConfig>,
    val captureMode: Int,
    val flashType: Int,
    val result: CompletableDeferred<CaptureResult>
)

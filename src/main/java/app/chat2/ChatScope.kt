package app.chat2

import kotlinx.coroutines.CoroutineScope

/** The coroutine scope a view-model job runs in (CallSession's blocks take it as receiver or argument). */
typealias ChatScope = CoroutineScope

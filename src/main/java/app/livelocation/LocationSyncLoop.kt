package app.livelocation

import app.welvitro.android.location.LiveLocationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Под `refreshMutex`: берёт из store элементы без флага `stopping`, прогоняет каждый
 * через `runShareLoop` и затем вызывает `stopIfIdle()`.
 */
internal class LocationSyncLoop(
    private val service: LiveLocationService,
    private val sessionHolder: ServiceSession,
) {

    suspend fun run(scope: CoroutineScope) {
        // The whole pass holds refreshMutex, so it never overlaps the periodic refresh. The Mutex
        // is not reentrant, so calls inside must not lock it again.
        service.refreshMutex.withLock {
            // Expired entries are pruned first. Entries already stopping are skipped.
            val active = LiveLocationStore.pruneExpired(service.store).filter { !it.stopping }

            for (item in active) {
                service.reconcileShare(item, sessionHolder)
            }

            service.stopIfIdle()
        }
    }
}

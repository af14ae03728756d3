/*
 * Runs one of two jobs, chosen by the constructor that was used. The first calls runPeriodic on
 * the location service under its refreshMutex every 15 seconds, for as long as the given scope is
 * active. The second calls stopShare once for each item of a list.
 */
package app.livelocation

import app.welvitro.android.location.LiveLocationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

/**
 * Два режима:
 *  - без списка: пока scope активен, раз в 15 s вызывает `refreshShares()` под `refreshMutex`;
 *  - со списком: по очереди передаёт каждый элемент в `removeShare`.
 */
internal class LocationSyncJob private constructor(
    private val mode: Int,
    private val locationService: LiveLocationService,
    private val items: List<TrackedLiveLocation>?,
) {
    /**
     * Sets mode 0, the periodic loop, which needs no items.
     */
    constructor(locationService: LiveLocationService) : this(0, locationService, null)

    /**
     * Sets mode 1; items is non-null here, which the !! in run relies on.
     */
    constructor(items: List<TrackedLiveLocation>, locationService: LiveLocationService) :
        this(1, locationService, items)

    suspend fun run(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                while (scope.isActive) {
                    locationService.refreshMutex.withLock {
                        locationService.runPeriodic()
                    }
                    // The delay sits outside withLock, so the mutex is free between rounds;
                    // isActive is checked again only after each delay.
                    delay(15_000L)
                }
            }
            else -> {
                // Stops items in list order, and stopShare is called without taking refreshMutex.
                items!!.forEach { item ->
                    locationService.stopShare(item)
                }
            }
        }
    }
}

// Stand-in for a library internal (unknown; A.md lists it with the generic executors) under the name work gives
// it: a posted piece of work; process runs it.
package work

class WorkItem(val work: Runnable) {
    companion object {
        @JvmStatic
        fun process(item: WorkItem) = item.work.run()
    }
}

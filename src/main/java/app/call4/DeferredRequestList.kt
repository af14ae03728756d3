/*
 * Keeps a lock-guarded list of queued entries. d queues entries built from a status, a surface and
 * a callback. a calls back every queued entry in turn and then empties the list. b looks for
 * entries holding a given surface. The second constructor takes a caller's lock and makes toString
 * print a name=value summary built by addEntry.
 */
package app.call4

import app.webrtc.sink.b_2
import n0.z0_2
import v.g_2
import v.h_2

class DeferredRequestList : g_2 {
    /**
     * Set to the given number by the first constructor, or to 2 by the lock-taking one; only 2
     * changes toString.
     */
    private val kind: Int
    private val lock: Any
    private val entries = ArrayList<Any>()

    constructor(kind: Int) {
        this.kind = kind
        this.lock = when (kind) {
            1 -> Any()
            else -> Any()
        }
    }

    override fun a() {
        synchronized(lock) {
            for (entry in entries) {
                val request = entry as h_2
                request.c.j(request.a, null)
                request.b.a()
            }
            entries.clear()
        }
    }

    override fun b(surface: z0_2) {
        synchronized(lock) {
            for (entry in entries) {
                val request = entry as h_2
                if (request.b == surface) {
                    surface.a()
                }
            }
        }
    }

    constructor(lock: Any) {
        kind = 2
        w8.t_2.g(lock)
        this.lock = lock
    }

    fun addEntry(value: Any?, name: String) {
        val valueText = value.toString()
        val text = "$name=$valueText"
        entries.add(text)
    }

    /**
     * For example, addEntry(5, "w") then addEntry(null, "h") print as LockClass{w=5, h=null},
     * because a null value prints as null.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> {
                val builder = StringBuilder(100)
                builder.append(lock.javaClass.simpleName)
                builder.append('{')
                val count = entries.size
                for (index in 0 until count) {
                    builder.append(entries[index] as String)
                    if (index < count - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}')
                builder.toString()
            }
            else -> super.toString()
        }
    }

    override fun d(status: Int, deferrableSurface: z0_2, callback: b_2) {
        synchronized(lock) {
            entries.add(h_2(status, deferrableSurface, callback))
        }
    }
}

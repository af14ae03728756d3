/*
 * Single-argument callbacks tied to one ActiveSession, with kind choosing the behaviour. Kind 0
 * turns a key event into a numeric direction code and asks the session's focus owner to move
 * focus. For codes 1 and 2 it falls back to searching the Android view tree for the next focusable
 * view outside the host. Kind 1 runs a Function0 on the host view's looper thread, and any other
 * kind creates a PlatformTextInputSession over the session's text input service and the given
 * coroutine scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose.host

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import kotlin.jvm.internal.Lambda
import l3.a
import x3.a
import kotlinx.coroutines.CoroutineScope

class KeyEventHandler1(view: ActiveSession, kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    @JvmField
    val kind: Int = kind

    @JvmField
    val view: ActiveSession = view

    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val keyEvent: KeyEvent = (p1 as x3.b_2).a
                val key = x3.c_2.r(keyEvent)
                val fallback = true
                val direction: l3.d_2?
                if (x3.a_2.a(key, x3.a_2.b)) {
                    direction = l3.d_2(2)
                } else if (x3.a_2.a(key, x3.a_2.c)) {
                    direction = l3.d_2(1)
                } else if (x3.a_2.a(key, x3.a_2.i)) {
                    val value = if (keyEvent.isShiftPressed) 2 else 1
                    direction = l3.d_2(value)
                } else if (x3.a_2.a(key, x3.a_2.g)) {
                    direction = l3.d_2(4)
                } else if (x3.a_2.a(key, x3.a_2.f)) {
                    direction = l3.d_2(3)
                } else if (x3.a_2.a(key, x3.a_2.d) || x3.a_2.a(key, x3.a_2.m)) {
                    direction = l3.d_2(5)
                } else if (x3.a_2.a(key, x3.a_2.e) || x3.a_2.a(key, x3.a_2.n)) {
                    direction = l3.d_2(6)
                } else if (x3.a_2.a(key, x3.a_2.h) || x3.a_2.a(key, x3.a_2.k) || x3.a_2.a(key, x3.a_2.o)) {
                    direction = l3.d_2(7)
                } else if (x3.a_2.a(key, x3.a_2.a) || x3.a_2.a(key, x3.a_2.l)) {
                    direction = l3.d_2(8)
                } else {
                    direction = null
                }
                if (direction != null) {
                    val value = direction.a
                    // Only events whose x3.c_2.s value is 2 are handled; others fall through and
                    // return false.
                    if (x3.c_2.s(keyEvent) == 2) {
                        val androidDirection = l3.f_2.C(value)
                        val hostView = this.view.view
                        val focusRect = hostView.embeddedViewFocusRect
                        val focusOwner = hostView.focusOwner
                        val onFound = DirectionLambda1(direction, 1)
                        val handled = (focusOwner as l3.j_2).f(value, focusRect, onFound)
                        // A null result counts as handled and returns true; only an explicit false
                        // goes on.
                        if (handled ?: true) {
                            return true
                        }
                        // Only codes 1 and 2 reach the view-tree search; other codes return false
                        // here.
                        if (!(value == 1 || value == 2)) {
                            return false
                        }
                        if (androidDirection != null) {
                            val searchDirection = androidDirection.toInt()
                            // The finder comes from a per-thread holder and must be non-null, or
                            // the !! throws.
                            val finder = NextFocusFinder.perThread.get()!!
                            var next: View? = hostView
                            // Skip candidates that lie inside this view.
                            search@ while (true) {
                                if (next == null) {
                                    next = null
                                    break
                                }
                                val rootView = hostView.rootView as ViewGroup
                                next = finder.findNextFocus(searchDirection, next, rootView)
                                if (next == null) {
                                    continue
                                }
                                if (next == hostView) {
                                    break
                                }
                                var parent: ViewParent? = next.parent
                                while (parent != null) {
                                    if (parent === hostView) {
                                        continue@search
                                    }
                                    parent = parent.parent
                                }
                                break
                            }
                            if (next == hostView) {
                                next = null
                            }
                            if (next != null) {
                                val rect: Rect? = if (focusRect != null) {
                                    n3.g0_2.x(focusRect)
                                } else {
                                    null
                                }
                                // A missing focusRect, or a null from its conversion, throws
                                // IllegalStateException before any view is focused.
                                if (rect == null) {
                                    throw IllegalStateException("Invalid rect")
                                }
                                val group = hostView.rootView as ViewGroup
                                // The rect is moved from host coordinates into root coordinates
                                // and then into the candidate's coordinates, so l3.f_2.y sees it
                                // relative to next.
                                group.offsetDescendantRectToMyCoords(hostView, rect)
                                group.offsetRectIntoDescendantCoords(next, rect)
                                if (l3.f_2.y(next, androidDirection, rect)) {
                                    return true
                                }
                            }
                        }
                        // If c returns false, true is returned without another request; otherwise
                        // f is asked again with no rect, and a null answer becomes true.
                        if (!(hostView.focusOwner as l3.j_2).c(value, false, false)) {
                            return true
                        }
                        val focusOwnerAfterMove = hostView.focusOwner
                        val onFoundAfterMove = DirectionLambda1(direction, 0)
                        val focusedAfterMove = (focusOwnerAfterMove as l3.j_2).f(value, null, onFoundAfterMove)
                        return focusedAfterMove ?: fallback
                    }
                }
                return false
            }

            1 -> {
                val action = p1 as Function0<*>
                val hostView: View = this.view.view
                val handler: Handler? = hostView.handler
                // On the host's looper thread the action runs at once; elsewhere it is posted,
                // wrapped by f5.a_2. With no handler and no looper on this thread both sides are
                // null and the action runs here; with no handler but a looper the post is skipped.
                if (handler?.looper == Looper.myLooper()) {
                    action.invoke()
                } else {
                    val postHandler: Handler? = hostView.handler
                    postHandler?.post(f5.a_2(action, 3))
                }
                return Unit
            }

            else -> {
                val scope = p1 as CoroutineScope
                val hostView = this.view
                return PlatformTextInputSession(hostView, hostView.textInputService, scope)
            }
        }
    }
}

/*
 * Singleton callback that passes the semantics receiver and a fixed unread-mention label to
 * n4.v_2.c.
 */
package app.actions

public object UnreadMentionSemantics : (n4.k_2) -> Unit {
    override fun invoke(semantics: n4.k_2) {
        n4.v_2.c(semantics, "Okunmamış bahsetme")
    }
}

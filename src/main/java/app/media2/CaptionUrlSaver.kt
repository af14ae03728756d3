/*
 * Checks that a pending caption upload still matches the live session, then stores its URL and
 * kind. save() compares the account, the active call's user and the stored pending capture against
 * the values given at construction. It returns false on any mismatch, true without writing when
 * skipSave is set, or otherwise the result of a preference write.
 */
package app.media2

import kotlin.jvm.internal.Ref

class CaptionUrlSaver(
    private val sessionId: Long,
    private val storyHost: ChatViewModel,
    private val target: PendingCaptureRecord,
    private val skipSave: Boolean,
    private val urlRef: Ref.ObjectRef<String?>,
    private val kindRef: Ref.ObjectRef<String?>,
) {
    suspend fun save(): Boolean {
        // Only persist when the capture still belongs to the current session and call
        val active =
            sessionId == storyHost.accountId &&
                storyHost.activeCall?.user?.id == target.userId &&
                storyHost.loadPendingCapture()?.id == target.id
        if (!active) return false
        return if (skipSave) {
            true
        } else {
            // commit() writes synchronously and returns whether the write succeeded. The two ref
            // elements are read only now, so they hold whatever was last assigned before save()
            // ran.
            storyHost.prefs.edit()
                .putString("cap_uploaded_url", urlRef.element)
                .putString("cap_uploaded_kind", kindRef.element)
                .commit()
        }
    }
}

// Stands in for androidx.core's AccessibilityNodeProviderCompat bridge (internal there) under the names the code gives
// them: NodeInfo is AccessibilityNodeInfoCompat; NodeProviderBridge is the platform provider that hands each call on
// to the compat provider (app.util.WrappedHandler kind 14) and unwraps its node infos.
package app.accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.util.WrappedHandler

typealias NodeInfo = AccessibilityNodeInfoCompat

class NodeProviderBridge(private val compat: WrappedHandler) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        compat.createNodeInfo(virtualViewId)?.unwrap()

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = compat.findFocusedNode(focus)?.unwrap()

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        compat.performAction(virtualViewId, action, arguments)

    override fun addExtraDataToAccessibilityNodeInfo(virtualViewId: Int, info: AccessibilityNodeInfo, extraDataKey: String, arguments: Bundle?) {
        compat.addExtraData(virtualViewId, AccessibilityNodeInfoCompat.wrap(info), extraDataKey, arguments)
    }
}

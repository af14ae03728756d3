// Stands in for CameraX camera-core's Quirk marker interface (androidx.camera.core.impl.Quirk), which is
// not served here.
package androidx.camera.core.impl

interface Quirk

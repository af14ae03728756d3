// Stands in for an R8-merged builder under its R8 name in com.google.firebase.messaging (datatransport's ClientMetrics
// builder, and the uploader that reschedules persisted events: c = its event store, d = its work queue), whose
// library is not served; only the fields app.dispatch.MultiTaskDispatcher sets and reads), and a camera-pipe
// integration holder whose b is the camera's CameraQuirks (u.a_2), which a5.CameraTaskDispatcher's lazy check reads.
package com.google.firebase.messaging;

public final class b0_2 {
    public final int kind;
    public Object b;
    public Object c;
    public Object d;
    public Object e;

    public b0_2(int kind, boolean unused) {
        this.kind = kind;
    }

    public b0_2(Object b) {
        this.kind = -1;
        this.b = b;
    }
}

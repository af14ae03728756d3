// Stand-in for Guava's ListenableFuture (served as com.google.guava:listenablefuture) under the name async gives it
// in app.dispatch.MultiTaskDispatcher: the futures CameraX's shutdown and release hand on.
package async;

import com.google.common.util.concurrent.ListenableFuture;

public interface ListenableResult extends ListenableFuture<Object> {
}

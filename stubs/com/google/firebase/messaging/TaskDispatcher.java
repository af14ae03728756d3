// Stands in for R8-merged CameraX and datatransport runnables filed in com.google.firebase.messaging (not served):
// kind 14 is a camera's release done (the repository drops it, and completes its deinit once none is left), kind 18
// runs a fetch and completes its completer with the result (or the failure).
package com.google.firebase.messaging;

import fetch.QueueOp;
import futures.ResultCompleter;
import pipeline.CameraHandle;
import pipeline.CameraRepository;

public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public TaskDispatcher(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 14) {
            CameraRepository repository = (CameraRepository) target;
            synchronized (repository.lock) {
                repository.releasingCameras.remove((CameraHandle) arg);
                if (repository.releasingCameras.isEmpty() && repository.deinitCompleter != null) {
                    repository.deinitCompleter.set(null);
                    repository.deinitCompleter = null;
                    repository.deinitFuture = null;
                }
            }
            return;
        }
        ResultCompleter completer = (ResultCompleter) arg;
        try {
            completer.set(((QueueOp) target).perform());
        } catch (RuntimeException e) {
            completer.setException(e);
        }
    }
}

package app.actions;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ExecutorService;

// Shuts the executor down once initialization ends, whether it succeeded or failed.
public final class ShutdownExecutorCallback extends EmojiCompat.InitCallback {
   public final ExecutorService executor;

   public ShutdownExecutorCallback(ExecutorService executor) {
      super();
      this.executor = executor;
   }

   @Override
   public final void onFailed(Throwable cause) {
      // shutdown lets tasks already submitted finish but accepts no new ones. Calling it again
      // later has no further effect.
      this.executor.shutdown();
   }

   @Override
   public final void onInitialized() {
      this.executor.shutdown();
   }
}

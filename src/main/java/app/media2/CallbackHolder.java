/*
 * Mutable callback box; LifecycleDisposer resets it to EmptyAction.
 */
package app.media2;

public final class CallbackHolder {
  public kotlin.jvm.functions.Function0 callback;
}

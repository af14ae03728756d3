package app.media2;

/**
 * Mutable callback slot. The video disposer replaces it with EmptyAction.INSTANCE on teardown.
 */
public final class CallbackHolder {
  public md.a_2 callback;
}

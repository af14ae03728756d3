// Stand-in for a cancellable future under its R8 name (LambdaDispatch kind 17 cancels it without interrupting).
package ia

import java.util.concurrent.CompletableFuture

class a_2 : CompletableFuture<Any?>()

// Stand-in for lifecycle-viewmodel-savedstate's SavedStateHandleSupport under its R8 name: g(owner) =
// savedStateHandlesVM (internal to the library), the owner's holder of SavedStateHandles by key, kept in its
// ViewModelStore under the library's key so that it outlives configuration changes as the real one does.
package androidx.lifecycle

object r0_2 {
    class HandlesViewModel : ViewModel() {
        val handles = mutableMapOf<String, SavedStateHandle>()
    }

    @JvmStatic
    fun g(owner: ViewModelStoreOwner): HandlesViewModel =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = HandlesViewModel() as T
        })["androidx.lifecycle.internal.SavedStateHandlesVM", HandlesViewModel::class.java]
}

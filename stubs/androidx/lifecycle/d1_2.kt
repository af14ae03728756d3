// Stands in for androidx.lifecycle.ViewModelStoreOwner under its R8 name (the real interface).
package androidx.lifecycle

typealias d1_2 = ViewModelStoreOwner

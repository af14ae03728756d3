// Stands in for Compose's SaveableStateHolderImpl, its child registry and its disposal under their R8 names d3.f_2,
// d3.k_2 and d3.e_2: the app.chat stand-ins of the same (SavedStatesHolder, ChildRegistry, DisposeAction).
package d3

typealias f_2 = app.chat.SavedStatesHolder

typealias k_2 = app.chat.ChildRegistry

typealias e_2 = app.chat.DisposeAction

// Stand-in for the holder the tree's merged code names store.AppDataStore: Compose's InputMethodManagerImpl for the
// text input commands (service = the lazy InputMethodManager, host = the view, state = its keyboard controller) and
// a store whose state is an entry map (tasks.DeferredTask kinds 6 and 12).
package store

class AppDataStore(val service: Any?, val host: Any?, val state: Any?)
